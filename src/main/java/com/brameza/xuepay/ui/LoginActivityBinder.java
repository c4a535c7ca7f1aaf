/*
 * Finds LoginActivity's views in source through the Finder and writes them into the activity's
 * fields. For three of those views it also attaches listeners that call the activity's
 * getValidateCode, login, close and closeWeb methods. unbind reverses all of this: it clears the
 * fields, detaches the listeners and drops the activity. The constructor must run first, and
 * unbind may run at most once.
 */
package com.brameza.xuepay.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brameza.xuepay.ui.widget.status.StatusLayout;

import brameza.commerce.R;

/**
 * Binds LoginActivity's views; the captcha image, login button and close button are click targets.
 */
public class LoginActivityBinder<T extends LoginActivity> implements Unbinder {
  /**
   * Held only until unbind, which nulls it and uses the null to reject a second call.
   */
  protected T target;

  /**
   * Kept untyped so that unbind can detach the listener attached here. viewLogin and viewClose
   * serve the same purpose.
   */
  private View viewYzm;

  private View viewLogin;

  private View viewClose;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here. The quoted
   * description names the field and method in that failure message.
   */
  public LoginActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.loginIvLogo = finder.findRequiredViewAsType(source, R.id.login_iv_logo, "field 'loginIvLogo'", ImageView.class);
    target.loginEtAccount = finder.findRequiredViewAsType(source, R.id.login_et_account, "field 'loginEtAccount'", EditText.class);
    target.loginEtPwd = finder.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'loginEtPwd'", EditText.class);
    // The same view serves as both a field and a click target. It is found once, cast for the
    // field, and the untyped reference is kept for the listener.
    viewYzm = finder.findRequiredView(source, R.id.login_iv_yzm, "field 'loginIvYzm' and method 'getValidateCode'");
    target.loginIvYzm = finder.castView(viewYzm, R.id.login_iv_yzm, "field 'loginIvYzm'", ImageView.class);
    // The debouncing listener drops taps that follow one another too quickly, so a burst of taps
    // triggers one captcha request rather than several.
    viewYzm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getValidateCode();
      }
    });
    target.loginEtYzm = finder.findRequiredViewAsType(source, R.id.login_et_yzm, "field 'loginEtYzm'", EditText.class);
    target.loginIvScrollBg = finder.findRequiredViewAsType(source, R.id.login_iv_scroll_bg, "field 'loginIvScrollBg'", ImageView.class);
    target.loginCbRemPwd = finder.findRequiredViewAsType(source, R.id.login_cb_rem_pwd, "field 'loginCbRemPwd'", CheckBox.class);
    viewLogin = finder.findRequiredView(source, R.id.login_btn_lg, "field 'loginBtnLg' and method 'login'");
    target.loginBtnLg = finder.castView(viewLogin, R.id.login_btn_lg, "field 'loginBtnLg'", Button.class);
    // Debounced like the captcha image, so a double tap on the button calls login once.
    viewLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    // Both close and closeWeb are bound to the one close button, so one tap calls both.
    viewClose = finder.findRequiredView(source, R.id.h5_login_close, "field 'h5LoginClose' and methods 'close' and 'closeWeb'");
    target.h5LoginClose = finder.castView(viewClose, R.id.h5_login_close, "field 'h5LoginClose'", ImageView.class);
    viewClose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // close runs before closeWeb, in that order, on every accepted tap.
        target.close();
        target.closeWeb();
      }
    });
    target.loginScrollView = finder.findRequiredViewAsType(source, R.id.login_scroll_view, "field 'loginScrollView'", ScrollView.class);
    target.webViewParent = finder.findRequiredViewAsType(source, R.id.web_view_parent, "field 'webViewParent'", FrameLayout.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.loginStatusLayout = finder.findRequiredViewAsType(source, R.id.login_statusLayout, "field 'loginStatusLayout'", StatusLayout.class);
    target.loginLlYzm = finder.findRequiredViewAsType(source, R.id.login_ll_yzm, "field 'loginLlYzm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Works on a local copy so the null check and the field writes below see the same reference.
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the activity drop its views once the view tree is gone.
    target.loginIvLogo = null;
    target.loginEtAccount = null;
    target.loginEtPwd = null;
    target.loginIvYzm = null;
    target.loginEtYzm = null;
    target.loginIvScrollBg = null;
    target.loginCbRemPwd = null;
    target.loginBtnLg = null;
    target.h5LoginClose = null;
    target.loginScrollView = null;
    target.webViewParent = null;
    target.webView = null;
    target.loginStatusLayout = null;
    target.loginLlYzm = null;

    // Listeners are removed because each anonymous listener holds target.
    viewYzm.setOnClickListener(null);
    viewYzm = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    // From here on, any further unbind call throws.
    this.target = null;
  }
}
