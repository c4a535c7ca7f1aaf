/*
 * Static setters that inject HomeFragment's dependencies; each assigns the given reference as is,
 * so the fields stay null until these run.
 */
package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setApiService writes apiService and setTokenStore writes tokenStore on HomeFragment.
 */
public final class HomeFragmentInjector {
  public static void setApiService(HomeFragment instance, XuePayService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenStore(HomeFragment instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }
}
