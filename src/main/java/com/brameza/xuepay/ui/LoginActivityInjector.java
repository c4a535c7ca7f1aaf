/*
 * Static setters that write the API service, token store and session helper into LoginActivity's
 * fields. Each value is assigned as given, with no null check.
 */
package com.brameza.xuepay.ui;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.TokenStore;

public final class LoginActivityInjector {
  public static void setApiService(LoginActivity instance, XuePayService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenStore(LoginActivity instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }

  public static void setSessionHelper(LoginActivity instance, SessionHelper sessionHelper) {
    instance.sessionHelper = sessionHelper;
  }
}
