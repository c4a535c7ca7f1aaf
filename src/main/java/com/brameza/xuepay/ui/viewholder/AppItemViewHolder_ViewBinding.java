/*
 * Connects AppItemViewHolder to its row layout. The constructor resolves the icon, label and
 * clickable row views by id, stores the first two in the holder's fields, and routes row clicks to
 * openApp. unbind reverses all of this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.brameza.xuepay.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import brameza.commerce.R;

public class AppItemViewHolder_ViewBinding<T extends AppItemViewHolder> implements Unbinder {
  protected T target;

  private View sourceView;

  public AppItemViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequired lookup throws if the id is absent or the view has another type, and the
    // quoted field or method name appears in the message.
    target.mIconView = finder.findRequiredViewAsType(source, R.id.item_app_icon, "field 'mIconView'", ImageView.class);
    target.mTextView = finder.findRequiredViewAsType(source, R.id.item_app_text, "field 'mTextView'", TextView.class);
    sourceView = finder.findRequiredView(source, R.id.item_app, "method 'openApp'");
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // dispatched, so a quick double tap calls openApp once.
    sourceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openApp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconView = null;
    target.mTextView = null;

    // Removing the listener releases the holder that the anonymous listener captured.
    sourceView.setOnClickListener(null);
    sourceView = null;

    this.target = null;
  }
}
