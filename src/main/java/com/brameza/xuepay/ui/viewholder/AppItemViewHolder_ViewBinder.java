/*
 * ButterKnife ViewBinder for AppItemViewHolder: each bind call returns a new
 * AppItemViewHolder_ViewBinding over the target, finder and source, and that binding is the
 * Unbinder.
 */
package com.brameza.xuepay.ui.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppItemViewHolder_ViewBinder implements ViewBinder<AppItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, AppItemViewHolder target, Object source) {
    return new AppItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
