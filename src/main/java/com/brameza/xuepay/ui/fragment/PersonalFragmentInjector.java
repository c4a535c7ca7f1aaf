/*
 * Static setters that inject the API service, token store and session helper into
 * PersonalFragment's fields; each assigns the given reference directly, so they must run before
 * the fragment refreshes.
 */
package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.TokenStore;

public final class PersonalFragmentInjector {
  public static void setApiService(PersonalFragment instance, XuePayService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenStore(PersonalFragment instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }

  public static void setSessionHelper(PersonalFragment instance, SessionHelper sessionHelper) {
    instance.sessionHelper = sessionHelper;
  }
}
