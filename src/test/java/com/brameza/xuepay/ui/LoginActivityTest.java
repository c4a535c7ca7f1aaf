/*
 * Exercises LoginActivity under Robolectric with the test server running. It covers field
 * validation, a good login that stores a token, sets RESULT_OK and posts a LoginSuccessEvent, the
 * captcha row that appears after three refusals, web login chosen by login_type "2", and the
 * dialog raised by a Logout extra. The test instance registers on the default EventBus so that
 * onLogin counts login events. close pauses, stops and destroys the controller, so every test must
 * call open before it ends.
 */
package com.brameza.xuepay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.component.MessageDialog;
import brameza.commerce.utils.PrefsUtils;
import brameza.commerce.views.JSOpenPageInterface;

/** The login screen against the stand-in server (account 20180001 / 123456). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;
    /**
     * Counts LoginSuccessEvent deliveries. JUnit makes a new instance per test, so the count
     * starts at zero each time.
     */
    private int loginEvents;

    @Before
    public void start() {
        TestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        // Without unregistering, the default bus would keep this instance, and later tests' events
        // would reach it.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        loginEvents++;
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login = controller.get();
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    private void submit(String account, String password, String captcha) {
        // All three fields are filled, the captcha field included, even while its row is hidden.
        // Idling the main looper lets validation and posted work run before the caller asserts.
        field(R.id.login_et_account).setText(account);
        field(R.id.login_et_pwd).setText(password);
        field(R.id.login_et_yzm).setText(captcha);
        login.findViewById(R.id.login_btn_lg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyFieldsSendNothing_goodLoginStoresTokenRemembersAccountAndFinishes() {
        open(null);
        assertEquals("学号/工号", field(R.id.login_et_account).getHint().toString());
        // Waits until both the logo and the scrolling background image report loaded.
        TestSupport.waitUntil(() -> TestSupport.loaded(login.findViewById(R.id.login_iv_logo))
                && TestSupport.loaded(login.findViewById(R.id.login_iv_scroll_bg)));
        // Each empty required field gets an error, and the dialog check below shows that neither
        // submission opened a dialog.
        submit("", "123456", "");
        assertNotNull(field(R.id.login_et_account).getError());
        submit("20180001", "", "");
        assertNotNull(field(R.id.login_et_pwd).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // Remember-password is ticked before the good login, which is why the reopened screen
        // below has the account filled in and the box checked.
        login.findViewById(R.id.login_cb_rem_pwd).performClick();
        submit("20180001", "123456", "");
        // The login completes asynchronously, so the test waits for finish before reading the
        // result code.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, loginEvents);
        String token = XuePayApplication.getInstance().getTokenStore().getToken();
        // The stored token must be accepted by the server's token lookup, which shows that the
        // token returned by login was saved.
        assertTrue(XuePayApplication.getInstance().getService().getInfoByToken(token).blockingFirst().isSuccess());

        // The second open replaces controller, so close tears down only this later screen.
        open(null);
        assertEquals("20180001", field(R.id.login_et_account).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.login_cb_rem_pwd)).isChecked());
    }

    @Test
    public void threeRefusalsShowTheCaptchaRow_thenAnEmptyCaptchaSendsNothing() {
        open(null);
        ImageView captcha = login.findViewById(R.id.login_iv_yzm);
        // Each refused attempt must raise exactly one more toast. shown copies the loop counter
        // because a lambda can only capture an effectively final value.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.login_ll_yzm).getVisibility());
            submit("personal-test", "wrong", "");
            int shown = i;
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ll_yzm).getVisibility());
        // Once the row is visible, a captcha image must load into it.
        TestSupport.waitUntil(() -> captcha.getDrawable() != null);

        // With the row shown, an empty captcha sets a field error and sends nothing, so the toast
        // count stays at 3.
        submit("personal-test", "wrong", "");
        assertNotNull(field(R.id.login_et_yzm).getError());
        assertEquals(3, ShadowToast.shownToastCount());

        // Tapping the captcha loads a fresh image. The check compares drawable identity, not
        // pixels.
        Drawable first = captcha.getDrawable();
        captcha.performClick();
        TestSupport.waitUntil(() -> captcha.getDrawable() != first);
    }

    @Test
    public void webLoginLoadsTheCasPageWithTheBridge_anErrorOffersAReload() {
        PrefsUtils.putString("login_type", "2");
        open(null);
        WebView web = login.findViewById(R.id.web_view);
        View page = login.findViewById(R.id.web_view_parent);
        // The URL is the current base URL with the Login path and the school id, followed by an
        // imei parameter whose value is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConfig.getBaseUrl() + "Phone/Login?School_id=10001&imei="));
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidFunc") instanceof JSOpenPageInterface);
        assertEquals(View.VISIBLE, page.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A load error hides the page container, and the retry button makes it visible again.
        client.onReceivedError(web, -2, "unreachable", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        login.findViewById(R.id.status_retry).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());

        // The hidden match always takes its first branch: back to the main screen.
        assertTrue(client.shouldOverrideUrlLoading(web, ApiConfig.getBaseUrl() + "Phone/Index"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Going back to main is not a login: the result stays RESULT_CANCELED while the screen
        // finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void webLoginWithoutCasUrlFinishes() {
        PrefsUtils.putString("login_type", "2");
        // With an empty CAS URL, the web-login screen finishes during setup.
        PrefsUtils.putString("login_casurl", "");
        open(null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutExtraShowsTheLoggedInElsewhereDialog() {
        // The Logout extra makes the screen show a MessageDialog right away, and the dialog's
        // confirm button dismisses it.
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Logout", "Logout"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        assertEquals("你的账号在别的设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
