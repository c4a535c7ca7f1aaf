/*
 * Drives the Home fragment inside MainActivity under Robolectric, with the server that
 * TestSupport.startServer brings up before each test. It checks that a failed refresh leaves the
 * menu and news empty, that menu, news, pay-code, scan and search taps start the expected screens,
 * and that each kind of scan result maps to its toast. Every test must call openHome first,
 * because the helpers read the main, home and refresh fields it sets. Preferences written through
 * PrefsUtils (base_url, authorized, pay_enabled, scan_image) change the app's behaviour between
 * steps. next and forResult drain the shadow activity's queue of started intents to show what each
 * tap launched.
 */
package com.brameza.xuepay.ui;

import static com.brameza.xuepay.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.ui.activity.CampusCardActivity;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.brameza.xuepay.ui.adapter.HomeMessageAdapter;
import com.brameza.xuepay.ui.adapter.NavigationAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.utils.PrefsUtils;
import brameza.commerce.views.ScanQrcodePayActivity;
import brameza.commerce.views.WebMessageActivity;
import brameza.commerce.views.WebOpenBeanAppActivity;
import brameza.commerce.views.WebOpenPaymentActivity;
import brameza.karics.library.zxing.android.CaptureActivity;

/** The Home tab against the stand-in server: refresh, menu and news, pay code, scan, campus card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeFragmentTest {
    /**
     * Set by openHome and read by every helper, so a helper called before openHome throws a
     * NullPointerException.
     */
    private MainActivity main;
    private View home;
    private SmartRefreshLayout refresh;

    @Before
    public void setUp() {
        // Runs before any activity exists, so the Home fragment's first automatic refresh already
        // has a server to reach.
        TestSupport.startServer();
    }

    private void openHome() {
        // The fragment tagged "home" is looked up after MainActivity is set up. The wait below
        // lets its first refresh end, so assertions see settled data and not a load still in
        // flight.
        main = TestSupport.startMain();
        home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        refresh = home.findViewById(R.id.refresh_layout);
        waitUntil(() -> !refresh.isRefreshing());
    }

    private void click(int id) {
        // Clears recorded toasts first, so a later getTextOfLatestToast can only return a toast
        // raised by this click.
        ShadowToast.reset();
        home.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
     * chained call then throws. The h1000dp qualifier on the class gives a tall screen, so more
     * rows are laid out.
     */
    private void tap(int list, int position) {
        ((RecyclerView) home.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent next() {
        // Pops one intent from the started-activity queue, or returns null when nothing was
        // started, so each call consumes one start.
        return shadowOf(main).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult forResult() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Clearing after the read keeps leftover starts from showing up in later next() or
        // forResult() calls.
        shadowOf(main).clearNextStartedActivities();
        return started;
    }

    private String text(int id) {
        return main.getString(id);
    }

    /** The result the scanner hands MainActivity; answers the toast it leads to. */
    private String scanned(String code) {
        ShadowToast.reset();
        // Replays the scanner's result straight into MainActivity under request code 10000, the
        // code the scan flow test sees the scanner started with, so no capture screen is needed.
        shadowOf(main).callOnActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // The toast arrives asynchronously, so reading it at once could return null.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refreshAppliesNothingOnAnErrorThenLoadsMenuAndNews() {
        // Set before the fragment opens, so its very first refresh uses an address at which
        // loading fails.
        PrefsUtils.putString("base_url", "http://127.0.0.1:9/");
        openHome();
        RecyclerView menu = home.findViewById(R.id.menu);
        List<AppMenuItem> items = ((NavigationAdapter) menu.getAdapter()).getData();
        HomeMessageAdapter news = (HomeMessageAdapter) ((RecyclerView) home.findViewById(R.id.news)).getAdapter();
        // Adding the two sizes checks that neither the menu nor the news list received any items
        // from the failed refresh.
        assertEquals(0, items.size() + news.getData().size());

        // Points back at the running server and refreshes the same fragment, so the adapters
        // created earlier are checked in place.
        PrefsUtils.putString("base_url", "http://127.0.0.1:18080/");
        refresh.autoRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        // items was read before the refresh, so this passes only if the adapter fills that same
        // list instead of swapping in a new one.
        assertEquals(5, items.size());
        // The last of the five menu entries must carry this label, and the grid must lay the menu
        // out four entries per row.
        assertEquals("全部", items.get(4).getAppName());
        assertEquals(4, ((GridLayoutManager) menu.getLayoutManager()).getSpanCount());
        assertEquals("校园新闻", ((TextView) home.findViewById(R.id.news_title)).getText().toString());
        assertEquals(10, news.getData().size());
        ImageView background = home.findViewById(R.id.background);
        // The background starts as a ColorDrawable, and the wait ends once some other drawable has
        // replaced it.
        waitUntil(() -> !(background.getDrawable() instanceof ColorDrawable));
        RecyclerView newsList = home.findViewById(R.id.news);
        // Both images must report loaded through TestSupport.loaded: the first menu icon and the
        // image of news item 1.
        waitUntil(() -> TestSupport.loaded(menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nav_icon))
                && TestSupport.loaded(newsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image)));

        // A view made anew loads again.
        View again = TestSupport.recreateView(main.getSupportFragmentManager().findFragmentByTag("home"));
        // Reads the recreated view's own menu, because the RecyclerView references above belong to
        // the discarded view.
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.menu)).getAdapter().getItemCount() == 5);
    }

    @Test
    public void menuAndNewsOpenTheirPagesAndTabs() {
        openHome();
        // Menu entry 3 opens a web page. Its loaded URL is the entry's link with the current base
        // URL and a method path added as the verifyurl and method parameters.
        tap(R.id.menu, 3);
        Intent web = next();
        // Robolectric only records starts, so the web activity is built by hand from the captured
        // intent to see what it loads.
        WebMessageActivity page = Robolectric.buildActivity(WebMessageActivity.class, web).setup().get();
        assertEquals("http://library.example/index?&verifyurl=http://127.0.0.1:18080/&method=NoBase/GetInfoByToken",
                shadowOf(page.getWebView()).getLastLoadedUrl());
        tap(R.id.menu, 0);
        web = next();
        assertEquals(WebOpenBeanAppActivity.class.getName(), web.getComponent().getClassName());
        // The news item puts its detail path in param1 and its id and title in param. Only the
        // first 13 characters, "id=101&title=", are compared, so the title value that follows is
        // not pinned down.
        tap(R.id.news, 1);
        web = next();
        assertEquals("/Category/pPageDetails", web.getStringExtra("param1"));
        assertEquals("id=101&title=", web.getStringExtra("param").substring(0, 13));

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // The last menu entry, position 4, switches MainActivity to tab 1, while the separate all
        // button selects tab 2.
        tap(R.id.menu, 4);
        assertEquals(1, tabs.getSelectedTabPosition());
        home.findViewById(R.id.all).performClick();
        assertEquals(2, tabs.getSelectedTabPosition());

        // With authorized cleared, an entry that worked above now starts nothing and raises the
        // unauthorized toast.
        PrefsUtils.putBoolean("authorized", false);
        tap(R.id.menu, 0);
        assertNull(next());
        assertEquals(text(R.string.err_unauthed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCodeAsksForLoginThenShowsTheAccountAsQrCode() throws Exception {
        openHome();
        // No user is logged in yet, so the pay-code button asks for login through a start for
        // result instead of opening the pay screen.
        click(R.id.pay_code);
        ShadowActivity.IntentForResult login = forResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, which drops the fragment index that the support library
        // packs above the request code when a fragment starts an activity for a result.
        assertEquals(901, login.requestCode & 0xffff);
        // Logs in through TestSupport before RESULT_OK is delivered, so the resumed flow finds a
        // user and goes on to the pay screen.
        TestSupport.login("20180001", "123456");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);

        Intent pay = next();
        assertEquals("HOME", pay.getStringExtra("key"));
        ScanQrcodePayActivity payCode = Robolectric.buildActivity(ScanQrcodePayActivity.class, pay).setup().get();
        ImageView image = payCode.findViewById(R.id.pay_qrcode);
        waitUntil(() -> image.getDrawable() != null);
        // The bitmap's ARGB pixels are decoded with ZXing. The payload must be 10001, the value
        // the scan test sees as account=10001, not the number used to log in.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("10001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        // With pay_enabled off, the button is refused with the unauthorized toast even though a
        // user is logged in.
        PrefsUtils.putBoolean("pay_enabled", false);
        click(R.id.pay_code);
        assertNull(next());
        assertEquals(text(R.string.err_unauthed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanAsksForLoginThenPaysTheScannedCode() throws Exception {
        openHome();
        click(R.id.scan);
        ShadowActivity.IntentForResult login = forResult();
        assertEquals(900, login.requestCode & 0xffff);
        TestSupport.login("20180001", "123456");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After login the scanner is started for a result with the unmasked code 10000, the same
        // code that scanned() replays.
        ShadowActivity.IntentForResult scan = forResult();
        assertEquals(10000, scan.requestCode);

        // Draws a 200 by 200 QR code of the payload into a temporary PNG, dark modules black and
        // light ones white, so the capture screen has a real code to read.
        BitMatrix code = new QRCodeWriter().encode("pay:order 1", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage png = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) png.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(png, "png", file);
        // Written before CaptureActivity is built, so the capture screen's result is expected to
        // carry the decoded payload.
        PrefsUtils.putString("scan_image", file.getPath());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Hands the capture screen's result code and intent back to MainActivity, as if the
        // scanner had returned.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The payment screen opens only after asynchronous work, so the test waits for a queued
        // start before popping it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pay = next();
        assertEquals(WebOpenPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The content is encoded twice. "pay:order 1" becomes pay%3Aorder+1, then % becomes %25
        // and + becomes %2B, giving pay%253Aorder%2B1.
        assertEquals("account=10001&sno=20180001&content=pay%253Aorder%2B1", pay.getStringExtra("param"));
    }

    @Test
    public void scanResultIsGatedByNetworkTokenAndAccount() {
        TestSupport.login("20180002", "abc123");
        openHome();
        // For user 20180002, an ordinary scanned code ends in the error_accountList toast.
        assertEquals(text(R.string.error_accountList), scanned("code"));
        ShadowToast.reset();
        // A code starting with "user:" is ignored: no toast appears and nothing is started.
        shadowOf(main).callOnActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("result", "user:42"));
        waitUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertNull(next());
        // A cancelled scan shows the text from its result extra unchanged, and shows it without
        // any wait.
        shadowOf(main).callOnActivityResult(10000, Activity.RESULT_CANCELED, new Intent().putExtra("result", "未识别"));
        assertEquals("未识别", ShadowToast.getTextOfLatestToast());

        // Each step keeps the earlier state. An expired token gives the token-expired toast and
        // opens login. A failing base URL then gives the load error, and removing the active
        // network gives the network-unavailable toast.
        XuePayApplication.getInstance().getTokenStore().setToken("expired");
        assertEquals(text(R.string.err_token_expired), scanned("code"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        PrefsUtils.putString("base_url", "http://127.0.0.1:9/");
        assertEquals(text(R.string.err_load_data), scanned("code"));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(text(R.string.err_network_unaviliable), scanned("code"));

        // With authorized cleared, the scan button starts nothing and raises the unauthorized
        // toast.
        PrefsUtils.putBoolean("authorized", false);
        click(R.id.scan);
        assertNull(next());
        assertEquals(text(R.string.err_unauthed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensTheCampusCardAccountsWithTheirChargeApp() {
        TestSupport.login("20180001", "123456");
        openHome();
        click(R.id.search);
        // The search tap starts CampusCardActivity, which is built from the captured intent.
        CampusCardActivity card = Robolectric.buildActivity(CampusCardActivity.class, next()).setup().get();
        ViewPager pager = card.findViewById(R.id.card_pager);
        // The pager gets its adapter only once the accounts have loaded, so the test waits for it
        // before counting pages.
        waitUntil(() -> pager.getAdapter() != null);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("电子钱包", adapter.getPageTitle(1));
        // Each page is created into a throwaway FrameLayout, so both pages can be inspected
        // without swiping.
        View first = (View) adapter.instantiateItem(new FrameLayout(card), 0);
        View second = (View) adapter.instantiateItem(new FrameLayout(card), 1);
        assertEquals("52.30", ((TextView) first.findViewById(R.id.card_money)).getText().toString());
        // The second account's charge button is invisible, so only the first account offers
        // charging.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.card_charge_btn).getVisibility());
        first.findViewById(R.id.card_charge_btn).performClick();
        Intent app = shadowOf(card).getNextStartedActivity();
        assertEquals(WebOpenBeanAppActivity.class.getName(), app.getComponent().getClassName());
        // Only the 11-character flowid pair is compared, which leaves the rest of param free.
        assertEquals("flowid=F01&", app.getStringExtra("param").substring(0, 11));
    }
}
