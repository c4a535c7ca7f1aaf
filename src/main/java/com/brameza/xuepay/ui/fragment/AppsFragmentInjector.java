package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

public final class AppsFragmentInjector {
  public static void setAppsService(AppsFragment instance, XuePayService appsService) {
    instance.appsService = appsService;
  }

  public static void setUserSession(AppsFragment instance, TokenStore userSession) {
    instance.userSession = userSession;
  }
}
