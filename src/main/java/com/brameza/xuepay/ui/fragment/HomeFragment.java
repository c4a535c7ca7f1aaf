/*
 * Shows the home screen: a themed header whose background becomes the first banner image, a
 * four-column grid of menu entries, a news list with a header and footer, and pay-code and scan
 * buttons. Pull-to-refresh drives loadHomeData, which fetches banners, menu and news in one zipped
 * request and fills both adapters on the main thread. Pay-code and scan first check authorization
 * and a stored token, sending the user to login with request codes 901 and 900 so that
 * onActivityResult can repeat the action after a successful login. A scan result starting with
 * "user:" goes to handleUserCode, while other scanned content goes through gesture verification in
 * openPayment before a payment page opens.
 */
package com.brameza.xuepay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.common.base.Objects;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brameza.xuepay.app.BaseDaggerFragment;
import com.brameza.xuepay.util.combiner.CombinedResult;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.Banner;
import com.brameza.xuepay.entity.ObjMessage;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.MessagePage;
import com.brameza.xuepay.ui.LoginActivity;
import com.brameza.xuepay.ui.activity.CampusCardActivity;
import com.brameza.xuepay.ui.activity.MainActivity;
import com.brameza.xuepay.ui.adapter.HomeMessageAdapter;
import com.brameza.xuepay.ui.adapter.NavigationAdapter;
import com.brameza.xuepay.ui.widget.HomeToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import brameza.commerce.R;
import brameza.commerce.auth.AccountSession;
import brameza.commerce.auth.AuthManager;
import brameza.commerce.auth.GestureCallback;
import brameza.commerce.auth.GestureManager;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.utils.ToastUtils;
import brameza.commerce.utils.NetworkUtils;
import brameza.commerce.views.ScanQrcodePayActivity;
import brameza.commerce.views.WebOpenPaymentActivity;
import brameza.karics.library.zxing.android.CaptureActivity;
import app.logging.ErrorReporter;
import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.WebNavigator;

public class HomeFragment extends BaseDaggerFragment {

    @BindView(R.id.toolbar_layout)
    HomeToolbarLayout mToolbarLayout;
    @BindView(R.id.background)
    ImageView mBackgroundView;
    @BindView(R.id.pay_code)
    ImageButton mPayCodeView;
    @BindView(R.id.scan)
    ImageButton mScanView;
    @BindView(R.id.menu)
    RecyclerView mMenuView;
    @BindView(R.id.news)
    RecyclerView mNewsView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshView;

    @BindString(R.string.all_text)
    String navAllText;

    @Inject
    XuePayService apiService;
    @Inject
    TokenStore tokenStore;

    /**
     * Both adapters are created in setupMenu and setupNews before the first load, so the load
     * callback can replace their data.
     */
    private HomeMessageAdapter newsAdapter;
    private NavigationAdapter menuAdapter;

    private Unbinder unbinder;
    /**
     * Inflated in setupNews, this header holds the "all" link and newsTitleView, which
     * loadHomeData updates with the page title only when that title is non-null.
     */
    View headerView;
    TextView newsTitleView;

    /**
     * Holds the home request. onDestroyView clears it rather than disposing it, so an in-flight
     * request stops touching unbound views and the container can still take new requests if the
     * view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first because every setup step below uses the bound views.
        unbinder = ButterKnife.bind(this, view);

        applyTheme();
        // Button visibility is computed once per view creation from AuthManager and is not checked
        // again on resume.
        updatePayButtons();
        setupMenu();
        setupNews();

        // The listener is set before autoRefresh, so the automatic refresh runs loadHomeData as
        // the first load. Menu and news setup come earlier so the adapters exist when its callback
        // runs.
        mRefreshView.setOnRefreshListener(layout -> loadHomeData());
        mRefreshView.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("HomeFragment");

        needsReload();
    }

    private boolean needsReload() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Requests are cleared before unbinding, so no callback reaches views that unbind has
        // released.
        unbinder.unbind();
    }

    private void applyTheme() {
        mToolbarLayout.setThemeColor(getThemeColor());
        mBackgroundView.setImageDrawable(new ColorDrawable(getThemeColor()));
    }

    private void updatePayButtons() {
        // Both buttons are shown only when the user is authorized and payment is enabled;
        // otherwise they are GONE and take no space.
        boolean visible = AuthManager.isAuthorized() && AuthManager.isPayEnabled();
        mPayCodeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mScanView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setupMenu() {
        menuAdapter = new NavigationAdapter();

        // Uses four columns. For example, seven server entries plus the appended "全部" entry give
        // eight cells, which makes two full rows.
        mMenuView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mMenuView.setAdapter(menuAdapter);
        // Unauthorized users get a toast and nothing opens, including the appended "全部" entry.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!AuthManager.isAuthorized()) {
                ToastUtils.show(getContext(), R.string.err_unauthed);
                return;
            }

            AppMenuItem menuItem = menuAdapter.getItem(position);
            if (menuItem == null) {
                Toast.makeText(getContext(), "未获取应用数据模型", Toast.LENGTH_SHORT).show();
            } else {
                // The entry named "全部", appended by loadHomeData, opens all services through the
                // host. This cast requires the host to be MainActivity. Every other entry opens
                // through WebNavigator.
                if (Objects.equal("全部", menuItem.getAppName()))
                    ((MainActivity) getActivity()).openAllServices();
                else
                    WebNavigator.openMenuItem(getContext(), menuItem);
            }
        });
    }

    private void setupNews() {
        newsAdapter = new HomeMessageAdapter();

        mNewsView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNewsView.setAdapter(newsAdapter);

        // Inflated with mNewsView as parent but not attached, so the layout params come from the
        // RecyclerView. The adapter places the header and footer itself.
        headerView = getLayoutInflater().inflate(R.layout.v2_item_news_category, mNewsView, false);
        View footerView = getLayoutInflater().inflate(R.layout.v2_item_footer, mNewsView, false);

        // This link has the same precondition: the host activity must be a MainActivity.
        headerView.findViewById(R.id.all).setOnClickListener(v -> ((MainActivity) getActivity()).openMessageCenter());
        newsTitleView = headerView.findViewById(R.id.news_title);

        newsAdapter.addHeaderView(headerView);
        newsAdapter.addFooterView(footerView);
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            ObjMessage message = newsAdapter.getItem(position);
            if (message != null) {

                WebNavigator.openMessage(getContext(), message);
            } else {
                Toast.makeText(getContext(), "未获取新闻数据模型", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.search)
    void openSearch() {
        openActivity(CampusCardActivity.class);
    }

    @OnClick(R.id.pay_code)
    void openPayCode() {
        // Checks run in order: authorization, then a stored token (login with 901), then payment
        // enabled. ScanQrcodePayActivity opens with "key" set to "HOME" only when all three pass.
        if (AuthManager.isAuthorized()) {
            if (!tokenStore.hasToken()) {
                startLoginForResult(901);
            } else if (!AuthManager.isPayEnabled()) {
                ToastUtils.show(getContext(), R.string.err_unauthed);
            } else {
                Intent intent = new Intent(getContext(), ScanQrcodePayActivity.class);
                intent.putExtra("key", "HOME");
                startActivity(intent);
            }
        } else {
            ToastUtils.show(getActivity(), R.string.err_unauthed);
        }
    }


    @OnClick(R.id.scan)
    void openScan() {

        // Same checks as openPayCode, but without the payment-enabled step. The capture screen is
        // started from the host activity with request code 10000, which onActivityResult handles.
        if (AuthManager.isAuthorized()) {
            if (!tokenStore.hasToken()) {
                startLoginForResult(900);
            } else {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                intent.putExtra("TYPE", "HOME");
                getActivity().startActivityForResult(intent, 10000);
            }
        } else {
            ToastUtils.show(getActivity(), R.string.err_unauthed);
        }
    }

    /**
     * Uses the fragment's own startActivityForResult, so the login result comes back to this
     * fragment's onActivityResult with the given code.
     */
    private void startLoginForResult(int requestCode) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void loadHomeData() {
        // Banner, menu and news are requested together and applied once all have arrived
        disposables.add(Observable.zip(apiService.getPicByCategory("6", "1"), apiService.getFirstPageApplication(tokenStore.getToken()), apiService.getHomeMessage(1, 10), CombinedResult::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(combined -> {
                    // The fields follow the order of the three requests above: banners, menus,
                    // news.
                    ApiResponse adsResult = combined.first;
                    // If the zip delivers here, all three requests produced a value. Each section
                    // below is applied only when its own response succeeds; otherwise its previous
                    // content stays on screen.
                    ApiResponse menuResult = combined.second;
                    MessagePage homeMessagePage = combined.third;

                    // Only the first banner is used. Its URL joins the base URL, path and file
                    // name with no separator added: path "img/" and name "a.jpg" give base +
                    // "img/a.jpg". The theme-colour placeholder keeps the header coloured while
                    // the image loads.
                    if (adsResult.isSuccess() && adsResult.getData().isJsonArray()) {
                        List<Banner> banners = GsonUtils.parseList(adsResult.getData(), Banner.class);
                        if (!banners.isEmpty()) {
                            String advertPath = banners.get(0).getPath();
                            String filename = banners.get(0).getFileName();
                            Glide.with(this).load(ApiConfig.getBaseUrl() + advertPath + filename).placeholder(new ColorDrawable(getThemeColor())).into(mBackgroundView);
                        }
                    }

                    // The extra entry carries only an app name and is appended last, so it sits in
                    // the final grid cell. replaceData swaps the whole menu list.
                    if (menuResult.isSuccess() && menuResult.getData().isJsonArray()) {
                        List<AppMenuItem> menuItems = GsonUtils.parseList(menuResult.getData(), AppMenuItem.class);
                        AppMenuItem allButton = new AppMenuItem();
                        allButton.setAppName("全部");
                        menuItems.add(allButton);

                        menuAdapter.replaceData(menuItems);
                    }

                    // The title is replaced only when non-null, so a missing title keeps the
                    // previous text. The message list is replaced in full.
                    if (homeMessagePage.isSuccess()) {
                        String title = homeMessagePage.getTitle();
                        if (title != null)
                            newsTitleView.setText(title);
                        newsAdapter.replaceData(homeMessagePage.getMessages());
                    }

                }, e -> {
                    // An error from any of the three requests ends the zip, so no section updates
                    // and the refresh finishes as failed. Normal completion finishes it as
                    // successful.
                    ErrorReporter.report(e);
                    mRefreshView.finishRefresh(false);
                }, () -> mRefreshView.finishRefresh(true)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After login returns RESULT_OK, the original action runs again and repeats all of its
        // checks. A cancelled login does nothing.
        if (requestCode == 900 && resultCode == Activity.RESULT_OK) {
            openScan();
        } else if (requestCode == 901 && resultCode == Activity.RESULT_OK) {
            openPayCode();
        } else if (requestCode == 10000) {
            //扫描二维码/条码回传
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The scanned text comes in the "result" extra. When the scan is not OK but data
                // exists, that same extra is shown as a toast instead.
                String qrcode = data.getStringExtra("result");
                // Connectivity is checked before routing, so neither the user-code path nor the
                // payment path runs offline.
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
                if (!networkAvailable) {
                    ToastUtils.show(getActivity(), R.string.err_network_unaviliable);
                } else {
                    // For example, "user:42" (length 7) yields userCode "42". The bare string
                    // "user:" (length 5) fails the length test and goes to openPayment.
                    if (qrcode.length() > 5 && qrcode.substring(0, 5).equals("user:")) {
                        String userCode = qrcode.substring(5, qrcode.length());
                        handleUserCode(userCode);
                    } else {
                        openPayment(qrcode);
                    }
                }

            } else if (data != null) {
                ToastUtils.show(getActivity(), data.getStringExtra("result"));
            }
        }
    }

    /**
     * Payment opens only after gesture verification passes (errorCode 0) and the current user has
     * an account other than null, "" or "0". errorCode 2 sends the user to the login screen.
     */
    private void openPayment(String qrcode) {
        GestureManager.getInstance().verify(new GestureCallback() {
            @Override
            public void onResult(int code, int errorCode, Object data) {
                if (errorCode == 0) {
                    if (AccountSession.getInstance().getCurrentUser().getAccount() == null || AccountSession.getInstance().getCurrentUser().getAccount().equals("") || AccountSession.getInstance().getCurrentUser().getAccount().equals("0")) {
                        ToastUtils.show(getActivity(), R.string.error_accountList);
                    } else {
                        Intent intent = new Intent(getActivity(), WebOpenPaymentActivity.class);
                        try {
                            // Builds a query-style string. Account and sno are inserted as they
                            // are, while the scanned content is URL-encoded twice: a space becomes
                            // "+" and then "%2B", and "%" becomes "%25" and then "%2525".
                            intent.putExtra("param", "account=" + AccountSession.getInstance().getCurrentUser().getAccount() + "&sno=" + AccountSession.getInstance().getCurrentUser().getSno() + "&content=" + URLEncoder.encode(URLEncoder.encode(qrcode, "UTF-8"), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                } else if (errorCode == 2) {
                    ToastUtils.show(getActivity(), R.string.err_token_expired);
                    openActivity(LoginActivity.class);
                } else {
                    // Any errorCode other than 0 or 2 shows a generic load-data error.
                    ToastUtils.show(getActivity(), R.string.err_load_data);
                }

            }
        });
    }

    private void handleUserCode(String userCode) {

    }
}
