/*
 * ButterKnife entry point that builds MessageFragmentBinder from the target, finder and source.
 */
package com.brameza.xuepay.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageFragment_ViewBinder implements ViewBinder<MessageFragment> {
  @Override public Unbinder bind(Finder finder, MessageFragment target, Object source) {
    return new MessageFragmentBinder<>(target, finder, source);
  }
}
