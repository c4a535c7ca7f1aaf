/*
 * Binds ManageAppItemView's views. The state view is looked up once, cast to CheckedTextView and
 * given a debouncing click listener that calls toggleState; then the icon and label are looked up
 * by id. Every lookup is required, so a missing id or wrong view type throws, with the quoted
 * field or method named in the message. unbind clears the three fields and the listener, and a
 * second call throws IllegalStateException.
 */
package com.brameza.xuepay.ui.widget;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import brameza.commerce.R;

public class ManageAppItemView_ViewBinding<T extends ManageAppItemView> implements Unbinder {
  protected T target;

  private View sourceView;

  public ManageAppItemView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, because they share the same id.
    view = finder.findRequiredView(source, R.id.item_manage_app_state, "field 'mStateView' and method 'toggleState'");
    target.mStateView = finder.castView(view, R.id.item_manage_app_state, "field 'mStateView'", CheckedTextView.class);
    sourceView = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // dispatched, so one tap flips the state once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleState();
      }
    });
    target.mIconView = finder.findRequiredViewAsType(source, R.id.item_manage_app_icon, "field 'mIconView'", ImageView.class);
    target.mTextView = finder.findRequiredViewAsType(source, R.id.item_manage_app_text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStateView = null;
    target.mIconView = null;
    target.mTextView = null;

    // Removing the listener releases the captured target, so the view can be collected.
    sourceView.setOnClickListener(null);
    sourceView = null;

    this.target = null;
  }
}
