/*
 * Tests the Messages tab of MainActivity. The fragment tagged "messages" loads categories into
 * tabs, each category gets a child page fragment found by its PID argument, and each page loads a
 * paged list inside a SmartRefreshLayout. status reads loading, error, empty and content states
 * straight from the StatusLayout views, so no fragment internals are touched. Outcomes are steered
 * by the shared TokenStore token, by base_url pointing at a failing address or at emptyServer, and
 * by login and logout events on the default EventBus. close destroys the controller, so every test
 * must call start.
 */
package com.brameza.xuepay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.event.LogoutSuccessEvent;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.utils.PrefsUtils;
import brameza.commerce.views.WebOpenBeanAppActivity;

/** The Messages tab against the stand-in server: categories "41" (25 messages) and "42". */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private ActivityController<MainActivity> controller;
    /**
     * The application's token store, which the app reads too, so setting a token here changes what
     * the app's next request carries.
     */
    private final TokenStore tokens = XuePayApplication.getInstance().getTokenStore();

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switches MainActivity to the Messages tab right after setup.
        controller.get().openMessageCenter();
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    /** The shown status of a StatusLayout: its text, "" while loading, null while its content shows. */
    private static String status(View layout) {
        ViewGroup group = (ViewGroup) layout;
        View status = group.getChildAt(group.getChildCount() - 1);
        // With fewer than two children only content exists, so the result is null. Otherwise the
        // last child is the status view, and it counts only while visible.
        if (group.getChildCount() < 2 || status.getVisibility() != View.VISIBLE) return null;
        TextView text = status.findViewById(R.id.status_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private Fragment pageFragment(String pid) {
        // Searches the children of the messages fragment for the page whose PID argument matches,
        // and returns null before the pages exist.
        for (Fragment page : controller.get().getSupportFragmentManager().findFragmentByTag("messages")
                .getChildFragmentManager().getFragments())
            if (pid.equals(page.getArguments().getString("PID"))) return page;
        return null;
    }

    private View page(String pid) {
        Fragment page = pageFragment(pid);
        return page == null ? null : page.getView();
    }

    private RecyclerView list(String pid) {
        return page(pid).findViewById(R.id.message_page_messages);
    }

    private static void settle() {
        // Waits half a second of wall time, giving work with no observable end time to finish,
        // such as a load-more that must change nothing.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void pullUp(RecyclerView list) {
        // Scrolls to the last item, then swipes up over the refresh layout from three quarters to
        // one quarter of its height. For a 1000 px layout, DOWN lands at 750 and MOVE and UP at
        // 250, which pulls up for load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        int x = layout.getWidth() / 2, h = layout.getHeight();
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, h * 3 / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, h / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, h / 4, 0));
    }

    /** Starts a server answering every request with an empty list and points the app's base URL at it. */
    private static HttpServer emptyServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below for
        // base_url.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"data\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        // Changes the app's base URL as a side effect, so callers stop the server when done.
        PrefsUtils.putString("base_url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        return empty;
    }

    /** Refreshes the page and waits until it shows the status text and its refresh has ended. */
    private void refreshTo(SmartRefreshLayout refresh, String text) {
        // autoRefresh returns false when a refresh cannot start, so the assertion catches a page
        // still stuck refreshing.
        assertTrue(refresh.autoRefresh());
        TestSupport.waitUntil(() -> text.equals(status(page("41"))) && !refresh.isRefreshing());
    }

    @Test
    public void categoriesFillTabsAndPagesSharingOnePoolAndLoginReloads() {
        start();
        TabLayout tabs = (TabLayout) view(R.id.message_tab);
        // Two categories give two tabs, and page "42" being present shows both page fragments were
        // created.
        TestSupport.waitUntil(() -> tabs.getTabCount() == 2 && page("42") != null);
        assertEquals("校园新闻", tabs.getTabAt(0).getText().toString());
        assertEquals("通知公告", tabs.getTabAt(1).getText().toString());
        // Both category pages must share one RecycledViewPool.
        assertSame(list("41").getRecycledViewPool(), list("42").getRecycledViewPool());

        // Views made anew, of the tab and of a page, load again.
        TestSupport.recreateView(pageFragment("41"));
        // The first load of category "41" shows 20 of its 25 messages. The rest arrive only
        // through load-more.
        TestSupport.waitUntil(() -> list("41").getAdapter().getItemCount() == 20 && status(page("41")) == null);
        TestSupport.recreateView(controller.get().getSupportFragmentManager().findFragmentByTag("messages"));
        TestSupport.waitUntil(() -> status(view(R.id.message_status_layout)) == null);

        // With a refused token, a login event reloads the categories, and the failure shows as the
        // load error on the tab's own status layout.
        tokens.setToken("expired");
        EventBus.getDefault().post(new LoginSuccessEvent());
        String error = controller.get().getString(R.string.err_load_data);
        TestSupport.waitUntil(() -> error.equals(status(view(R.id.message_status_layout))));
    }

    @Test
    public void failedThenEmptyCategoriesShowStatesThatRetryAndLogoutReload() throws Exception {
        // Starting with an expired token makes the category load fail, so the tab opens on the
        // load error.
        tokens.setToken("expired");
        start();
        View layout = view(R.id.message_status_layout);
        String error = controller.get().getString(R.string.err_load_data);
        TestSupport.waitUntil(() -> error.equals(status(layout)));

        String base = ApiConfig.getBaseUrl();
        HttpServer empty = emptyServer();
        try {
            ((ViewGroup) layout).getChildAt(1).findViewById(R.id.status_retry).performClick();
            String none = controller.get().getString(R.string.status_empty);
            TestSupport.waitUntil(() -> none.equals(status(layout)));
        } finally {
            // Stopping the server and restoring base_url in finally keeps a failed wait from
            // leaving the empty server in use for the steps below.
            empty.stop(0);
            PrefsUtils.putString("base_url", base);
        }

        // Logout with the token cleared reloads the categories successfully, bringing back the
        // content and both tabs.
        tokens.clearToken();
        EventBus.getDefault().post(new LogoutSuccessEvent());
        TestSupport.waitUntil(() -> status(layout) == null && ((TabLayout) view(R.id.message_tab)).getTabCount() == 2);
    }

    @Test
    public void pageLoadsBehindLoadingAppendsKeepsListRefreshesOpensMessageAndEndsEachRefresh() throws Exception {
        start();
        long started = System.currentTimeMillis();
        TestSupport.waitUntil(() -> page("41") != null && list("41").getAdapter().getItemCount() == 20);
        // The first page must not appear sooner than 1300 ms after start.
        assertTrue(System.currentTimeMillis() - started >= 1300);
        RecyclerView list = list("41");
        assertNull(status(page("41")));

        pullUp(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        // Load-more with an expired token, then with no token, may neither change the 25 items nor
        // show a status. settle gives each attempt time, since nothing observable marks its end.
        tokens.setToken("expired");
        pullUp(list);
        settle();
        tokens.clearToken();
        pullUp(list);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertNull(status(page("41")));

        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Pull-to-refresh replaces the list with the first 20 items instead of appending.
        refresh.autoRefresh();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20 && !refresh.isRefreshing());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebOpenBeanAppActivity.class.getName(), opened.getComponent().getClassName());
        // A message opens WebOpenBeanAppActivity with id and title in param, like the Home news
        // items.
        assertTrue(opened.getStringExtra("param").startsWith("id=101&title="));

        // A refused, failed or empty refresh shows its state and ends, so the page refreshes again.
        String error = controller.get().getString(R.string.err_load_data);
        tokens.setToken("expired");
        refreshTo(refresh, error);
        tokens.clearToken();
        // The next two refreshes change base_url, first to a failing address and then to
        // emptyServer's address.
        PrefsUtils.putString("base_url", "http://127.0.0.1:9/");
        refreshTo(refresh, error);
        HttpServer empty = emptyServer();
        try {
            refreshTo(refresh, controller.get().getString(R.string.status_empty));
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void recreatedMainShowsTheMessagesTabAndSavedMessagesWithoutRequest() {
        start();
        TestSupport.waitUntil(() -> page("41") != null && list("41").getAdapter().getItemCount() == 20);

        tokens.setToken("expired");
        // The token is expired before recreation, so any new request would fail. Twenty items with
        // no status therefore show that the saved messages were restored without a request.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list("41").getAdapter().getItemCount());
        assertNull(status(page("41")));
        // Tab index 2 is the Messages tab, and it stays selected after recreation.
        assertEquals(2, ((TabLayout) view(R.id.main_tabs)).getSelectedTabPosition());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("messages").isVisible());
    }
}
