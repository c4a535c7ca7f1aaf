/*
 * The constructor finds the cancel view, stores it in the fragment's mCancelView and attaches a
 * debounced listener that calls cancel(). unbind clears the field, detaches the listener and drops
 * the fragment. It must run once, after the constructor.
 */
package com.brameza.xuepay.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import brameza.commerce.R;

/**
 * Binds the cancel view, which is both a field and the click target of cancel().
 */
public class FingerprintDialogFragmentBinder<T extends FingerprintDialogFragment> implements Unbinder {
  protected T target;

  private View viewCancel;

  public FingerprintDialogFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // This lookup is required, so a layout without fingerprint_cancel fails here instead of
    // leaving the field null.
    viewCancel = finder.findRequiredView(source, R.id.fingerprint_cancel, "field 'mCancelView' and method 'cancel'");
    target.mCancelView = finder.castView(viewCancel, R.id.fingerprint_cancel, "field 'mCancelView'", TextView.class);
    viewCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCancelView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
