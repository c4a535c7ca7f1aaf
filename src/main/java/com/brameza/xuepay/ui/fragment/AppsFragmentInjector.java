/*
 * Writes an XuePayService and a TokenStore straight into the given AppsFragment's fields, one
 * static setter per field, with no null checks.
 */
package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

public final class AppsFragmentInjector {
  public static void setApiService(AppsFragment instance, XuePayService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenStore(AppsFragment instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }
}
