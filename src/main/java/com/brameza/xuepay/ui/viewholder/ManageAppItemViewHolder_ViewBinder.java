/*
 * Lets ButterKnife bind a ManageAppItemViewHolder. bind builds the matching
 * ManageAppItemViewHolder_ViewBinding, which does the lookups at once, and returns it so the
 * caller can later unbind.
 */
package com.brameza.xuepay.ui.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ManageAppItemViewHolder_ViewBinder implements ViewBinder<ManageAppItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ManageAppItemViewHolder target, Object source) {
    return new ManageAppItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
