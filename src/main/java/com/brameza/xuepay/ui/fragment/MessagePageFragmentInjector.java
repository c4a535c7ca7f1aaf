package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setAccountStore writes messageRepository and setLoginSession writes dataStore on
 * MessagePageFragment.
 */
public final class MessagePageFragmentInjector {
  public static void setAccountStore(MessagePageFragment instance, XuePayService accountStore) {
    instance.messageRepository = accountStore;
  }

  public static void setLoginSession(MessagePageFragment instance, TokenStore loginSession) {
    instance.dataStore = loginSession;
  }
}
