package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.TokenStore;

/**
 * setLoginSession writes dataStore and setAccountStore writes messageRepository on
 * MessageFragment.
 */
public final class MessageFragmentInjector {
  public static void setLoginSession(MessageFragment instance, TokenStore loginSession) {
    instance.dataStore = loginSession;
  }

  public static void setAccountStore(MessageFragment instance, XuePayService accountStore) {
    instance.messageRepository = accountStore;
  }
}
