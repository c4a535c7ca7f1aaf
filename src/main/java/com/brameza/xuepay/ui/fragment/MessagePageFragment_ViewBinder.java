/*
 * ButterKnife entry point that builds MessagePageFragmentBinder from the target, finder and
 * source.
 */
package com.brameza.xuepay.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessagePageFragment_ViewBinder implements ViewBinder<MessagePageFragment> {
  @Override public Unbinder bind(Finder finder, MessagePageFragment target, Object source) {
    return new MessagePageFragmentBinder<>(target, finder, source);
  }
}
