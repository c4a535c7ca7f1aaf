/*
 * Static setters that fill MessagePageFragment's service and token fields; each call overwrites
 * the field with the given reference, including null.
 */
package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setApiService writes apiService and setTokenStore writes tokenStore on
 * MessagePageFragment.
 */
public final class MessagePageFragmentInjector {
  public static void setApiService(MessagePageFragment instance, XuePayService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenStore(MessagePageFragment instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }
}
