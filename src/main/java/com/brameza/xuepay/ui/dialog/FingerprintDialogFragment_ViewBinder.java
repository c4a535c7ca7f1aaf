package com.brameza.xuepay.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * FingerprintDialogFragment has no resource bindings, so no Resources are passed.
 */
public final class FingerprintDialogFragment_ViewBinder implements ViewBinder<FingerprintDialogFragment> {
  @Override public Unbinder bind(Finder finder, FingerprintDialogFragment target, Object source) {
    return new FingerprintDialogFragmentBinder<>(target, finder, source);
  }
}
