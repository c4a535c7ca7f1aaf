package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setAccountStore writes messageRepository and setLoginSession writes dataStore on HomeFragment.
 */
public final class HomeFragmentInjector {
  public static void setAccountStore(HomeFragment instance, XuePayService accountStore) {
    instance.messageRepository = accountStore;
  }

  public static void setLoginSession(HomeFragment instance, TokenStore loginSession) {
    instance.dataStore = loginSession;
  }
}
