/*
 * ButterKnife ViewBinder for ManageAppItemView: each bind call returns a new
 * ManageAppItemView_ViewBinding over the target, finder and source as the Unbinder.
 */
package com.brameza.xuepay.ui.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ManageAppItemView_ViewBinder implements ViewBinder<ManageAppItemView> {
  @Override
  public Unbinder bind(Finder finder, ManageAppItemView target, Object source) {
    return new ManageAppItemView_ViewBinding<>(target, finder, source);
  }
}
