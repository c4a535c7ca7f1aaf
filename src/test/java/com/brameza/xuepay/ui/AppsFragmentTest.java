/*
 * setUp starts the server afresh for each test, and openApps opens the Apps tab and waits for a
 * finished load. Category headers span all four grid columns while app items take one. Opening an
 * app is shown by WebOpenBeanAppActivity being the next started activity. The manage test resets
 * user 20180001's favourites to 1,2,4 at its end, the list the first test's counts assume.
 */
package com.brameza.xuepay.ui;

import static com.brameza.xuepay.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.brameza.xuepay.ui.activity.ManageAppsActivity;
import com.brameza.xuepay.ui.activity.SearchActivity;
import com.brameza.xuepay.ui.adapter.AppCategoryAdapter;
import com.brameza.xuepay.ui.adapter.ManageAppsAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.views.WebOpenBeanAppActivity;

/** The Apps tab against the stand-in server: load, search, manage my apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppsFragmentTest {
    /**
     * Set by openApps; each test calls it before touching main, grid or refresh.
     */
    private MainActivity main;
    private RecyclerView grid;
    private SmartRefreshLayout refresh;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Waiting for both a non-empty adapter and a stopped refresh keeps assertions off a list that
     * is still loading.
     */
    private AppCategoryAdapter openApps() {
        main = TestSupport.startMain();
        main.openAllServices();
        grid = main.findViewById(R.id.apps_rv_group);
        refresh = main.findViewById(R.id.apps_refresh);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        return (AppCategoryAdapter) grid.getAdapter();
    }

    /**
     * Used only on category header positions, whose name comes from the item's info.
     */
    private static String title(AppCategoryAdapter adapter, int position) {
        return adapter.getItem(position).getInfo().getName();
    }

    private static void assertOpensApp(Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitUntil(() -> true); // lets ButterKnife's debounced clicks through again
        assertEquals(WebOpenBeanAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsMyAppsThenCategoriesInFourColumnsAndOpensAnApp() {
        // Logging in first makes the load include the user's own apps.
        TestSupport.login("20180001", "123456");
        AppCategoryAdapter adapter = openApps();
        // 我的应用 (1, 2, 4), 校园服务 (1, 2, 3, 6), 生活服务 (4, 5, 1)
        assertEquals(13, adapter.getItemCount());
        // Row 0 is the 我的应用 header, a bare TextView row; with three apps under it, the 校园服务 header
        // lands at position 4.
        assertEquals("我的应用", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("校园服务", title(adapter, 4));
        // A span of 4 makes each header start a new row; app items fill one of the four columns.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(4, spans.getSpanSize(4));
        assertEquals(1, spans.getSpanSize(5));
        assertOpensApp(main, grid, 1);
    }

    @Test
    public void invalidTokenShowsDefaultCategoriesAndLoginReloads() {
        XuePayApplication.getInstance().getTokenStore().setToken("expired");
        AppCategoryAdapter adapter = openApps();
        // The expired token leaves out my apps: 1 + 4 rows for 校园服务 plus 1 + 3 for 生活服务 give 9.
        assertEquals(9, adapter.getItemCount());
        assertEquals("校园服务", title(adapter, 0));

        TestSupport.login("20180001", "123456");
        // After this event the fragment must reload; the wait checks for the full 13 rows with
        // 我的应用 first.
        EventBus.getDefault().post(new LoginSuccessEvent());
        waitUntil(() -> adapter.getItemCount() == 13 && "我的应用".equals(title(adapter, 0)));

        // A view made anew loads again.
        View again = TestSupport.recreateView(main.getSupportFragmentManager().findFragmentByTag("apps"));
        // The rebuilt view has a new RecyclerView, so the lookup goes through the new view rather
        // than the old grid field.
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.apps_rv_group)).getAdapter().getItemCount() == 13);
    }

    @Test
    public void searchShowsMatchingCategoriesAndOpensAnApp() {
        openApps();
        main.findViewById(R.id.apps_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the search screen is
        // built by hand from the captured intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("缴纳");
        search.findViewById(R.id.search_go).performClick();
        RecyclerView list = search.findViewById(R.id.search_list);
        AppCategoryAdapter found = (AppCategoryAdapter) list.getAdapter();
        // Three rows come back, with the 生活服务 header at 0 and 网费缴纳 at 2.
        waitUntil(() -> found.getItemCount() == 3);
        assertEquals("生活服务", title(found, 0));
        assertEquals("网费缴纳", found.getItem(2).getApp().getAppName());
        assertOpensApp(search, list, 2);
    }

    private ShadowActivity.IntentForResult openManage() {
        // Waiting for the refresh to stop first means a later isRefreshing truly comes from the
        // returned result.
        waitUntil(() -> !refresh.isRefreshing());
        main.findViewById(R.id.apps_manage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // A support fragment's request goes out with the fragment's index packed above the low 16
        // bits, so masking recovers the fragment's own code 898.
        assertEquals(898, started.requestCode & 0xffff);
        return started;
    }

    @Test
    public void manageTogglesEveryRowOfAnAppSavesAndReloadsButNotWhenBackedOut() {
        String token = TestSupport.login("20180001", "123456");
        AppCategoryAdapter adapter = openApps();
        // A cancelled result must not start a reload, so the refresh stays off.
        shadowOf(main).receiveResult(openManage().intent, Activity.RESULT_CANCELED, null);
        assertFalse(refresh.isRefreshing());

        Intent intent = openManage().intent;
        // Built from the captured intent, since Robolectric does not launch it.
        ManageAppsActivity manage = Robolectric.buildActivity(ManageAppsActivity.class, intent).setup().get();
        RecyclerView rows = manage.findViewById(R.id.manage_apps_list);
        // The manage list shows the same 13 rows as the grid.
        waitUntil(() -> rows.getAdapter().getItemCount() == 13);
        // app 1 stands in rows 1 (my apps), 5 and 12; app 2 in row 2
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_manage_app_state).performClick();
        // Toggling app 1 in row 5 unchecks it in every row where it appears, both in the adapter
        // items and in the bound CheckedTextViews, while app 2 in row 2 stays checked.
        for (int position : new int[]{1, 5, 12}) {
            assertFalse(((ManageAppsAdapter) rows.getAdapter()).getItem(position).isChecked());
            assertFalse(((CheckedTextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_manage_app_state)).isChecked());
        }
        assertTrue(((CheckedTextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_manage_app_state)).isChecked());

        manage.findViewById(R.id.manage_apps_save).performClick();
        // Waits for the save to finish the activity before its result is read.
        waitUntil(manage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // Robolectric does not route the result back by itself, so it is handed to main here; an
        // OK result starts a refresh at once.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertTrue(refresh.isRefreshing());
        // With app 1 removed, my apps hold 2 and 4, so the grid has 13 - 1 = 12 rows and row 1 is
        // app 2.
        waitUntil(() -> !refresh.isRefreshing() && adapter.getItemCount() == 12);
        assertEquals("2", adapter.getItem(1).getApp().getId());
        // Puts the favourites back to 1,2,4 on the server so tests that run later start from the
        // same list.
        XuePayApplication.getInstance().getService().resetMyFav(token, "1,2,4").blockingFirst();
    }
}
