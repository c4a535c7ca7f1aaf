/*
 * Tests the Personal tab, tab 3 of MainActivity, either for user 20180002 or with no usable login.
 * openPersonal logs in when asked, builds MainActivity and selects the tab, and when logged in
 * waits for the loaded header and functions. The other helpers look up the fragment tagged
 * "personal" on each call, so views recreated by TestSupport are found afresh. Login and logout
 * events on the default EventBus drive the fragment's reset and reload. Started intents are popped
 * from the shadow activity to see which screen each tap opened.
 */
package com.brameza.xuepay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.event.LogoutSuccessEvent;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.views.WebOpenBeanAppActivity;

/** The Personal tab against the stand-in server (user 20180002: 2 card and 2 service functions). */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        TestSupport.startServer();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void openPersonal(boolean loggedIn) {
        if (loggedIn) TestSupport.login("20180002", "abc123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // Loaded: the name, the 4 functions, and the decoded photo in place of the placeholder.
        if (loggedIn) TestSupport.waitUntil(() -> text(R.id.username).equals("李四") && functions().getAdapter().getItemCount() == 4
                && !(((ImageView) view(R.id.avatar)).getDrawable() instanceof BitmapDrawable));
    }

    private View view(int id) {
        // The fragment is looked up by tag on every call, so this still works after its view has
        // been recreated.
        return main.getSupportFragmentManager().findFragmentByTag("personal").getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView functions() {
        return (RecyclerView) view(R.id.functions);
    }

    /** Taps the view and answers the page it opened. */
    private Intent tap(View v) {
        v.performClick();
        // Idles the main looper so that work posted by the click runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private boolean loginOpened() {
        Intent intent;
        // Pops starts until one is LoginActivity or the queue is empty. Starts queued after a
        // match stay in the queue.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null)
            if (intent.getComponent().getClassName().equals(LoginActivity.class.getName())) return true;
        return false;
    }

    @Test
    public void refreshShowsUserPhotoAndFunctions_logoutResetsAndLoginRefreshes() {
        openPersonal(true);
        // The student-number line is the account number with a fixed label in front.
        assertEquals("学工号:20180002", text(R.id.sno));
        assertFalse(((SmartRefreshLayout) view(R.id.refresh)).isRefreshing());
        TestSupport.waitUntil(() -> TestSupport.loaded(view(R.id.background)));

        // Logout resets the header name and empties the functions at once, so the assertions need
        // no wait.
        EventBus.getDefault().post(new LogoutSuccessEvent());
        assertEquals("未登录", text(R.id.username));
        assertEquals(0, functions().getAdapter().getItemCount());
        // A login event reloads the name and all four functions.
        EventBus.getDefault().post(new LoginSuccessEvent());
        TestSupport.waitUntil(() -> functions().getAdapter().getItemCount() == 4 && text(R.id.username).equals("李四"));

        // A view made anew loads again.
        TestSupport.recreateView(main.getSupportFragmentManager().findFragmentByTag("personal"));
        TestSupport.waitUntil(() -> functions().getAdapter().getItemCount() == 4 && text(R.id.username).equals("李四"));
    }

    @Test
    public void headerSettingsAndFunctionsOpenTheirPages() {
        openPersonal(true);
        // The header indicator opens the user-info page, with its path in param1.
        Intent info = tap(view(R.id.indicator));
        assertEquals(WebOpenBeanAppActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("/Phone/UserInfo", info.getStringExtra("param1"));
        assertEquals("/Phone/Settings", tap(view(R.id.settings)).getStringExtra("param1"));

        // Function 2's param joins flowid, type, apptype, url and both menu names, with the
        // localized name percent-encoded as UTF-8. param1 carries only the flowid pair, and
        // baseurl is the current base URL.
        Intent function = tap(functions().findViewHolderForAdapterPosition(2).itemView);
        assertEquals("flowid=PWD&type=3&apptype=1&url=Card/PWD&EMenuName=Func 3&MenuName=%E4%BF%AE%E6%94%B9%E5%AF%86%E7%A0%81",
                function.getStringExtra("param"));
        assertEquals("flowid=PWD", function.getStringExtra("param1"));
        assertEquals(ApiConfig.getBaseUrl(), function.getStringExtra("baseurl"));
    }

    @Test
    public void withoutAUsableLoginTheLoginScreenOpens() {
        openPersonal(false);
        // With no login, opening the tab starts LoginActivity and leaves the refresh idle, and
        // tapping the name opens login again.
        assertTrue(loginOpened());
        assertFalse(((SmartRefreshLayout) view(R.id.refresh)).isRefreshing());
        assertEquals(LoginActivity.class.getName(), tap(view(R.id.username)).getComponent().getClassName());

        // A refused token plus a login event starts a refresh. Tapping the student number during
        // it raises the busy toast, and the failed refresh then opens login and ends.
        XuePayApplication.getInstance().getTokenStore().setToken("refused");
        EventBus.getDefault().post(new LoginSuccessEvent());
        view(R.id.sno).performClick();
        assertEquals("正在刷新，请稍后", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(this::loginOpened);
        TestSupport.waitUntil(() -> !((SmartRefreshLayout) view(R.id.refresh)).isRefreshing());
    }
}
