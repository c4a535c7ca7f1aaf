/*
 * Login screen with two modes, chosen by the stored login type. Types "0" and "1" show a native
 * form that posts the account, password, device id and captcha through XuePayService and saves the
 * returned token in TokenStore. Type "2" loads a CAS login page in a WebView and reacts to the
 * URLs it navigates to. Stored settings are read in onCreate before the mode is chosen. A
 * successful login sets RESULT_OK, posts LoginSuccessEvent and finishes. Requests go into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.brameza.xuepay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamByteArrayLoader;
import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.brameza.xuepay.ui.widget.status.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.auth.GestureManager;
import brameza.commerce.component.LoadingDialog;
import brameza.commerce.component.MessageDialog;
import brameza.commerce.core.UrlParams;
import brameza.commerce.utils.NetworkUtils;
import brameza.commerce.utils.PrefsUtils;
import brameza.commerce.utils.StringUtils;
import brameza.commerce.utils.ToastUtils;
import brameza.commerce.views.BaseDaggerActivity;
import brameza.commerce.views.GestureLoginActivity;
import brameza.commerce.views.JSOpenPageInterface;

public class LoginActivity extends BaseDaggerActivity {
    @BindView(R.id.login_iv_logo)
    ImageView loginIvLogo;
    @BindView(R.id.login_et_account)
    EditText loginEtAccount;
    @BindView(R.id.login_et_pwd)
    EditText loginEtPwd;
    @BindView(R.id.login_iv_yzm)
    ImageView loginIvYzm;
    @BindView(R.id.login_et_yzm)
    EditText loginEtYzm;
    @BindView(R.id.login_iv_scroll_bg)
    ImageView loginIvScrollBg;
    @BindView(R.id.login_cb_rem_pwd)
    CheckBox loginCbRemPwd;
    @BindView(R.id.login_btn_lg)
    Button loginBtnLg;
    @BindView(R.id.h5_login_close)
    ImageView h5LoginClose;
    @BindView(R.id.login_scroll_view)
    ScrollView loginScrollView;
    @BindView(R.id.web_view_parent)
    FrameLayout webViewParent;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.login_statusLayout)
    StatusLayout loginStatusLayout;
    @BindView(R.id.login_ll_yzm)
    LinearLayout loginLlYzm;

    /**
     * Set only when the CAS page is first loaded, so reloadLoginPage returns to this URL and not
     * to any later page the WebView moved on to.
     */
    private String currentUrl = "";
    private LoadingDialog loadingDialog;
    private String deviceId;
    private Context context;
    private MessageDialog messageDialog;
    private boolean rememberPassword;
    private String account;
    private String password;
    private String captcha;
    private String accountHint;
    private String logoUrl;
    private String backgroundUrl;
    private String loginType;
    private String casUrl = "";
    /**
     * Failure count reported by the server. From 3 on, the captcha row is shown and an empty
     * captcha blocks the login call.
     */
    private int captchaFailCount = 0;
    /**
     * Parent container of webView, made visible only in web-login mode.
     */
    private FrameLayout loginWebView;
    private JSOpenPageInterface jsBridge;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    XuePayService apiService;
    @Inject
    TokenStore tokenStore;
    @Inject
    SessionHelper sessionHelper;

    /**
     * Subclass hook: returning true skips the default page-start handling and the loading dialog
     * for that URL.
     */
    protected boolean shouldInterceptPageStart(WebView webView, String url, Bitmap favicon) {
        return false;
    }

    /**
     * Subclass hook: when true, a login screen restarted from the WebView gets the "Logout" extra
     * and so shows the message dialog.
     */
    protected boolean shouldClearSession() {
        return false;
    }

    @Override
    protected boolean useSystemStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);
        ButterKnife.bind(this);
        context = this;
        // Needs ButterKnife.bind above, because webView is null until then.
        loginWebView = (FrameLayout) webView.getParent();
        // The dialog must exist before loadPreferences, which may show it. loadPreferences must
        // run before setupLoginMode, which reads the values it loads.
        messageDialog = new MessageDialog(this);
        loadPreferences();
        setupLoginMode();
    }

    private void loadPreferences() {
        deviceId = StringUtils.getDeviceId();
        rememberPassword = PrefsUtils.getBoolean("login_checkbox_status");
        accountHint = PrefsUtils.getString("account_hint");
        logoUrl = PrefsUtils.getString("login_logo");
        backgroundUrl = PrefsUtils.getString("login_bg");
        loginType = PrefsUtils.getString("login_type");
        casUrl = PrefsUtils.getString("login_casurl");
        // An extra equal to "Logout" opens the message dialog as soon as the screen starts.
        String logoutStr = getIntent().getStringExtra("Logout");
        if (!StringUtils.isEmpty(logoutStr) && logoutStr.equals("Logout")) {
            showLoggedInElsewhereDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending login and captcha requests, so their callbacks do not touch
        // the finished screen.
        disposables.dispose();
    }

    /**
     * pick the login mode from the stored login type
     */
    private void setupLoginMode() {
        // Types "0" and "1" lead to the same form, and another value shows neither the form nor
        // the WebView. The loading dialog is created last, which works because the WebView
        // callbacks that use it run later on the main thread.
        if (loginType.equals("2")) {
            showWebLogin();
        } else if (loginType.equals("0")) {
            showNativeLoginForm();
        } else if (loginType.equals("1")) {
            showNativeLoginForm();
        }
        loadingDialog = new LoadingDialog(this);
    }

    @OnClick(R.id.h5_login_close)
    void close() {
        finish();
    }

    @OnClick(R.id.h5_login_close)
    void closeWeb() {
        finish();
    }

    @OnClick(R.id.login_btn_lg)
    void login() {
        // Only the account is trimmed; the password and captcha are sent exactly as typed.
        account = loginEtAccount.getText().toString().trim();
        password = loginEtPwd.getText().toString();
        captcha = loginEtYzm.getText().toString();
        if (account.isEmpty()) {
            loginEtAccount.setError("");
        } else if (password.isEmpty()) {
            loginEtPwd.setError("");
        } else if (captchaFailCount >= 3 && captcha.isEmpty()) {
            loginEtYzm.setError("");
        } else {
            loadingDialog.show();

            apiService.login(account, password, deviceId, captcha)
                    .flatMap(loginResult -> {
                        if (loginResult.isSuccess()) {
                            if (rememberPassword) {
                                PrefsUtils.putString("login_user_account", account);
                            }
                            String token = loginResult.getData().getAsString();
                            tokenStore.setToken(token);
                        }
                        return Observable.just(loginResult);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ApiResponse loginResult) {
                            showLoginResult(loginResult);
                        }

                        // On failure the response data holds the failure count. For example, a
                        // count of 3 reveals the captcha row and fetches a fresh image, while 2
                        // only shows the message.
                        public void showLoginResult(ApiResponse loginResult) {
                            if (!loginResult.isSuccess()) {
                                Toast.makeText(context, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
                                captchaFailCount = loginResult.getData().getAsInt();
                                if (captchaFailCount >= 3) {
                                    loginLlYzm.setVisibility(View.VISIBLE);
                                    getValidateCode();
                                }
                            } else {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                // setResult must come before finish to reach the caller. The event
                                // is posted after finish, which only schedules destruction.
                                setResult(RESULT_OK);
                                finish();
                                EventBus.getDefault().post(new LoginSuccessEvent());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors dismiss the dialog here; otherwise onComplete dismisses it.
                            loadingDialog.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            Timber.e(e);
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }
                    });

        }
    }

    @OnClick(R.id.login_iv_yzm)
    void getValidateCode() {
        loadingDialog.show();
        disposables.add(apiService.getValidateCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> showCaptcha(body), error -> showCaptchaError(error)));
    }

    private void showCaptcha(ResponseBody body) throws Exception {
        loadingDialog.dismiss();
        // body.bytes() reads the whole image into memory. Both caches are off, so every fetch
        // shows the new image instead of a cached one.
        Glide.with(context)
                .using(new StreamByteArrayLoader())
                .load(body.bytes())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(loginIvYzm);
    }

    private void showCaptchaError(Throwable error) throws Exception {
        loadingDialog.dismiss();
        // Marks the captcha field when the image cannot be fetched.
        loginEtYzm.setError("");
    }

    private void showLoggedInElsewhereDialog() {
        messageDialog.setTitleVisibility(View.VISIBLE);
        messageDialog.setMessage("\u4f60\u7684\u8d26\u53f7\u5728\u522b\u7684\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        messageDialog.setMessageColor(getResources().getColor(R.color.title_blue));
        // The dialog offers only a confirm button and cannot be dismissed by touching outside it.
        messageDialog.setCancelVisibility(View.GONE);
        messageDialog.setConfirmText("");
        messageDialog.setOnConfirmClickListener(v -> messageDialog.dismiss());
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }

    /**
     * show login form mode
     */
    private void showNativeLoginForm() {
        loginScrollView.setVisibility(View.VISIBLE);
        // set remember password checkbox
        loginCbRemPwd.setChecked(rememberPassword);
        // Persists the checkbox state at once, whether or not a later login succeeds.
        loginCbRemPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rememberPassword = isChecked;
            loginCbRemPwd.setChecked(rememberPassword);
            PrefsUtils.putBoolean("login_checkbox_status", rememberPassword);
        });
        // The saved account is prefilled only while remember is on, and login also stores it only
        // in that case.
        if (rememberPassword && !PrefsUtils.getString("login_user_account").isEmpty()) {
            loginEtAccount.setText(PrefsUtils.getString("login_user_account"));
        }
        // show account hint
        if (!accountHint.isEmpty()) {
            loginEtAccount.setHint(accountHint);
        }
        // show logo and background image
        Glide.with(context)
                .load(ApiConfig.getBaseUrl() + logoUrl)
                .error(R.drawable.login_logo)
                .placeholder(R.drawable.login_logo)
                .into(loginIvLogo);
        // Logo and background are stored as paths appended to ApiConfig's base URL. The bundled
        // drawables show while loading and when loading fails.
        Glide.with(context)
                .load(ApiConfig.getBaseUrl() + backgroundUrl)
                .error(R.drawable.bg)
                .placeholder(R.drawable.bg)
                .into(loginIvScrollBg);
    }

    private void showWebLogin() {
        loginWebView.setVisibility(View.VISIBLE);
        loadLoginPage();
    }

    @SuppressWarnings("deprecation")
    private void loadLoginPage() {
        // load CAS URL
        if (!casUrl.isEmpty()) {
            // The page URL is the base URL, then casUrl, then "?", then the shared query
            // parameters from UrlParams.
            currentUrl = ApiConfig.getBaseUrl() + casUrl + "?" + UrlParams.getQueryParams();
            webView.loadUrl(currentUrl);
        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            // Without a CAS URL there is nothing to load, so the screen closes, though the WebView
            // setup below still runs.
            finish();
        }
        // Consuming long clicks suppresses the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // set WebView default settings
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);

        // register js bridge into webview
        jsBridge = new JSOpenPageInterface(this, webView);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
        // Page scripts reach jsBridge under the global name AndroidFunc.
        webView.addJavascriptInterface(jsBridge, "AndroidFunc");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!shouldInterceptPageStart(view, url, favicon)) {
                    super.onPageStarted(view, url, favicon);
                    loadingDialog.show();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("")) {
                    GestureManager.getInstance().reset();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                    setResult(RESULT_CANCELED);
                    PrefsUtils.putBoolean("gesture_status", false);
                    PrefsUtils.putBoolean("do_not_show", true);
                    finish();
                    return true;
                }
                // Without a network the link is not followed and the WebView goes back a page.
                if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    ToastUtils.show(LoginActivity.this, R.string.err_network_unaviliable);
                    view.goBack();
                    return true;
                }
                // get back to front-end
                if (url.toLowerCase().contains("/Phone/Login".toLowerCase())) {
                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                    if (shouldClearSession()) {
                        intent.putExtra("Logout", "Logout");
                    }
                    startActivity(intent);
                    finish();
                    return true;
                }
                else if (url.contains("")) {
                    GestureManager.getInstance().reset();
                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                    if (shouldClearSession()) {
                        intent.putExtra("Logout", "Logout");
                    }
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    startActivity(intent);
                    finish();
                    return true;
                }
                else if (url.contains("")) {
                    // handle login result
                    if (GestureManager.getInstance().handleLoginUrl(url) == 0) {
                        MobclickAgent.onEvent(LoginActivity.this, "Login");
                        EventBus.getDefault().post(new GestureLoginActivity.LoginEvent());
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                    return true;
                }

                // normal navigation
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page with an error view whose retry action calls reloadLoginPage.
                showNetworkError();
                loadingDialog.dismiss();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * show network error page
     */
    private void showNetworkError() {
        loginStatusLayout.showError(getPrimaryColor(), v -> reloadLoginPage());
    }

    /**
     * reload login page
     */
    private void reloadLoginPage() {
        // Reloads the first CAS URL and switches the status layout back to the content view.
        webView.loadUrl(currentUrl);
        loginStatusLayout.showContent();
    }
}
