/*
 * Static setters that inject MessageFragment's token store and API service; they assign the passed
 * references directly and hold no state of their own.
 */
package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setTokenStore writes tokenStore and setApiService writes apiService on
 * MessageFragment.
 */
public final class MessageFragmentInjector {
  public static void setTokenStore(MessageFragment instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }

  public static void setApiService(MessageFragment instance, XuePayService apiService) {
    instance.apiService = apiService;
  }
}
