package com.brameza.xuepay.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife entry point; each bind call returns a new LoginActivityBinder.
 */
public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivityBinder<>(target, finder, source);
  }
}
