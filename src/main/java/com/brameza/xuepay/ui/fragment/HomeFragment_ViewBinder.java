/*
 * ButterKnife entry point that builds HomeFragmentBinder from the target, finder and source, plus
 * the source context's Resources needed for bound strings.
 */
package com.brameza.xuepay.ui.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeFragment_ViewBinder implements ViewBinder<HomeFragment> {
  @Override public Unbinder bind(Finder finder, HomeFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new HomeFragmentBinder<>(target, finder, source, res);
  }
}
