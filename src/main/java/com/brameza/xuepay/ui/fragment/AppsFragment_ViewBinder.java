/*
 * ButterKnife ViewBinder for AppsFragment: each bind call returns a new AppsFragmentBinder over
 * the target, finder and source, which serves as its Unbinder.
 */
package com.brameza.xuepay.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppsFragment_ViewBinder implements ViewBinder<AppsFragment> {
  @Override public Unbinder bind(Finder finder, AppsFragment target, Object source) {
    return new AppsFragmentBinder<>(target, finder, source);
  }
}
