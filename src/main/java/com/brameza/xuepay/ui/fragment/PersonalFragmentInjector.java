package com.brameza.xuepay.ui.fragment;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.TokenStore;

public final class PersonalFragmentInjector {
  public static void setAccountStore(PersonalFragment instance, XuePayService accountStore) {
    instance.accountStore = accountStore;
  }

  public static void setLoginSession(PersonalFragment instance, TokenStore loginSession) {
    instance.loginSession = loginSession;
  }

  public static void setRepository(PersonalFragment instance, SessionHelper repository) {
    instance.repository = repository;
  }
}
