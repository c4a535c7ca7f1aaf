/*
 * Shows the user's profile page: name, student number, avatar, background image and a list of
 * function entries, reloaded through a pull-to-refresh layout. Each refresh checks the token
 * store, then requests user info, the function list and user-center data together and fills the
 * views on the main thread, with the avatar fetched in a separate request. Login and logout events
 * from EventBus trigger a refresh or a reset. Two params returned by the server drive clicks into
 * a web activity; until they load, clicks show a wait message or open the login screen. All
 * subscriptions live in one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.brameza.xuepay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamByteArrayLoader;
import com.google.common.base.Strings;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.app.BaseDaggerFragment;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.event.LogoutSuccessEvent;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.util.combiner.AppListPair;
import com.brameza.xuepay.util.combiner.CombinedResult;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.FunctionItem;
import com.brameza.xuepay.entity.PersonalInfo;
import com.brameza.xuepay.entity.UserInfo;
import com.brameza.xuepay.ui.LoginActivity;
import com.brameza.xuepay.ui.adapter.PersonalFunctionsAdapter;
import com.brameza.xuepay.ui.widget.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;
import brameza.commerce.views.WebOpenBeanAppActivity;

import app.logging.ErrorReporter;

/**
 * 个人页面
 */
public class PersonalFragment extends BaseDaggerFragment {

    @BindView(R.id.refresh) SmartRefreshLayout mRefreshView;

    @BindView(R.id.background) ImageView mBackgroundView;

    @BindView(R.id.avatar) ImageView mAvatarView;

    @BindView(R.id.username) TextView mUsernameView;

    @BindView(R.id.sno) TextView mSnoView;

    @BindView(R.id.functions) RecyclerView mFunctionsView;

    @Inject TokenStore tokenStore;

    @Inject
    XuePayService apiService;

    @Inject SessionHelper sessionHelper;

    /**
     * Set in onViewCreated and used in onDestroyView, which therefore relies on onViewCreated
     * having run.
     */
    private Unbinder unbinder;

    private PersonalFunctionsAdapter functionsAdapter;

    private SpaceItemDecoration spaceDecoration;

    /**
     * Holds every request subscription; onDestroyView clears it rather than disposing it, so the
     * same instance can take new subscriptions if the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Taken from the user-center response and sent as param1 when the user info page opens; null
     * before loading and after a reset.
     */
    private String userInfoParam;

    /**
     * The settings counterpart of userInfoParam, set and cleared at the same points.
     */
    private String settingsParam;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The container supplies only layout params; the fragment framework adds the view itself.
        return inflater.inflate(R.layout.v3_fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, since every step below reads the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView, so the event handlers, which touch
        // views, run only while the views exist.
        EventBus.getDefault().register(this);

        // The refresh layout hands the same insets to each child in turn and returns them
        // unconsumed, so every child gets a chance to apply them, not just the first.
        ViewCompat.setOnApplyWindowInsetsListener(mRefreshView, (v, insets) -> {
            ViewGroup viewGroup = (ViewGroup) v;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewCompat.dispatchApplyWindowInsets(viewGroup.getChildAt(i), insets);
            }

            return insets;
        });

        functionsAdapter = new PersonalFunctionsAdapter();

        // 12dp converted to pixels as the gap between function rows.
        int decorationSpace = DensityUtil.dp2px(12.0F);
        spaceDecoration = new SpaceItemDecoration(decorationSpace);
        mFunctionsView.addItemDecoration(spaceDecoration);
        mFunctionsView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFunctionsView.setAdapter(functionsAdapter);

        // A click maps the adapter position back to its FunctionItem and opens it in the web
        // activity.
        functionsAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            FunctionItem item = functionsAdapter.getItem(position);
            openFunction(item);
        });

        mRefreshView.setOnRefreshListener(refreshLayout -> refreshData());
        // Starts a refresh at once, which reaches refreshData through the listener set just above.
        mRefreshView.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // Pending requests are dropped before unbinding, so no late callback writes to a view
        // field that unbind() has just nulled.
        disposables.clear();

        unbinder.unbind();
    }

    /**
     * Delivered on the main thread, so it may touch views; a new login reloads everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        mRefreshView.autoRefresh();
    }

    /**
     * Clears the shown user data and both params, so later profile clicks lead to login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        resetUserInfo();
    }

    /**
     * Without a token it opens login and ends the refresh as failed so the spinner stops; with a
     * token, loadUserInfo ends the refresh.
     */
    private void refreshData() {
        if (tokenStore.hasToken()) {
            loadUserInfo(tokenStore.getToken());
        } else {
            openLoginActivity();
            mRefreshView.finishRefresh(false);
        }
    }

    /**
     * The filtered user-info call is zipped with a pair built from the function-list and
     * user-center calls, giving one CombinedResult of three responses. On any error the page is
     * reset and the refresh ends as failed; on completion it ends as successful.
     */
    private void loadUserInfo(String token) {
        Disposable disposable = apiService.getInfoByToken(token)
            .filter(response -> {
                if (!response.isSuccess()) {
                    openLoginActivity();
                    return false;
                }

                return true;
            })
            .zipWith(Observable.zip(apiService.getFuncList(token), apiService.getUserCenterMessage(token), AppListPair::new),
                (apiResponse, appPair) -> new CombinedResult<>(apiResponse, appPair.first, appPair.second))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                ApiResponse userInfoResponse = result.first;
                ApiResponse functionsResponse = result.second;
                ApiResponse personalInfoResponse = result.third;

                if (!userInfoResponse.isSuccess()) {
                    openLoginActivity();
                    return;
                }

                // The student number from this response also keys the separate avatar request.
                UserInfo userInfo = GsonUtils.fromJson(userInfoResponse.getData(), UserInfo.class);
                mUsernameView.setText(userInfo.getName());
                mSnoView.setText(String.format("学工号:%s", userInfo.getSno()));
                loadAvatar(token, userInfo.getSno());

                // A failed function-list response leaves the list as it was.
                if (functionsResponse.isSuccess()) {
                    List<FunctionItem> items = new ArrayList<>();

                    // Main-data items come first, and their count tells the decoration where the
                    // first group ends; for example 3 card items and 4 service items give 7 rows
                    // with a first group of 3.
                    if (functionsResponse.getData().isJsonArray()) {
                        List<FunctionItem> cardItems =
                            GsonUtils.parseList(functionsResponse.getData(), FunctionItem.class);
                        items.addAll(cardItems);
                        spaceDecoration.setFirstGroupSize(cardItems.size());
                    }

                    // Extra data is optional and is appended after the main items.
                    if (functionsResponse.getExtraData() != null && functionsResponse.getExtraData().isJsonArray()) {
                        List<FunctionItem> serviceItems =
                            GsonUtils.parseList(functionsResponse.getExtraData(), FunctionItem.class);
                        items.addAll(serviceItems);
                    }

                    functionsAdapter.replaceData(items);
                }

                // The background path is relative and is joined to the API base URL; both click
                // params come from this response.
                if (personalInfoResponse.isSuccess()) {
                    PersonalInfo personalInfo =
                        GsonUtils.fromJson(personalInfoResponse.getData(), PersonalInfo.class);
                    userInfoParam = personalInfo.getUserInfoParam();
                    settingsParam = personalInfo.getSettingsParam();
                    Glide.with(PersonalFragment.this)
                        .load(ApiConfig.getBaseUrl() + personalInfo.getBackground())
                        .placeholder(R.drawable.default_personal_info_background)
                        .into(mBackgroundView);
                }
            }, throwable -> {
                // Any error puts the page back to its logged-out look before stopping the spinner.
                resetUserInfo();
                mRefreshView.finishRefresh(false);
            }, () -> mRefreshView.finishRefresh(true));

        disposables.add(disposable);
    }

    /**
     * Restores the placeholder texts and default avatar, clears both params and empties the
     * function list; the background image stays as it is.
     */
    private void resetUserInfo() {
        mUsernameView.setText("未登录");
        mSnoView.setText("学工号：");
        mAvatarView.setImageResource(R.drawable.default_ic_avatar);
        userInfoParam = settingsParam = null;
        functionsAdapter.replaceData(Collections.emptyList());
    }

    /**
     * The response data is a Base64 string that is decoded to bytes and loaded by Glide through a
     * byte-array loader. A failed response keeps the current avatar, and errors go to
     * ErrorReporter.
     */
    private void loadAvatar(String token, String account) {
        Disposable disposable = apiService.getPhotoBaseBySno(token, account)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                if (response.isSuccess()) {
                    byte[] avatarBytes = Base64.decode(response.getData().getAsString(), Base64.DEFAULT);
                    Glide.with(PersonalFragment.this)
                        .using(new StreamByteArrayLoader())
                        .load(avatarBytes)
                        .placeholder(R.drawable.default_ic_avatar)
                        .into(mAvatarView);
                }
            }, ErrorReporter::report, () -> {

            });

        disposables.add(disposable);
    }

    /**
     * With no param yet, it shows a wait message while mRefreshView.isRefreshing() is true and otherwise
     * opens the login screen.
     */
    @OnClick void openUserInfo() {
        if (Strings.isNullOrEmpty(userInfoParam)) {
            if (mRefreshView.isRefreshing()) {
                Toast.makeText(getContext(), "正在刷新，请稍后", Toast.LENGTH_SHORT).show();
            } else {
                openLoginActivity();
            }
            return;
        }

        // param is left empty; param1 carries the server-supplied value and baseurl the API base
        // URL.
        Intent intent = new Intent(getContext(), WebOpenBeanAppActivity.class);
        intent.putExtra("param", "");
        intent.putExtra("param1", userInfoParam);
        intent.putExtra("baseurl", ApiConfig.getBaseUrl());
        startActivity(intent);
    }

    /**
     * Same flow as openUserInfo, using settingsParam instead.
     */
    @OnClick void openSettings() {
        if (Strings.isNullOrEmpty(settingsParam)) {
            if (mRefreshView.isRefreshing()) {
                Toast.makeText(getContext(), "正在刷新，请稍后", Toast.LENGTH_SHORT).show();
            } else {
                openLoginActivity();
            }
            return;
        }

        Intent intent = new Intent(getContext(), WebOpenBeanAppActivity.class);
        intent.putExtra("param", "");
        intent.putExtra("param1", settingsParam);
        intent.putExtra("baseurl", ApiConfig.getBaseUrl());
        startActivity(intent);
    }

    private void openLoginActivity() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the web activity's param as a query string from the item's fields, with each null
     * field turned into an empty string. For example flowId 7, appType 2, url a.html, EMenuName x
     * and MenuName y give flowid=7&type=3&apptype=2&url=a.html&EMenuName=x&MenuName=y.
     */
    private void openFunction(FunctionItem item) {
        Intent intent = new Intent(getContext(), WebOpenBeanAppActivity.class);
        String menuName = Strings.nullToEmpty(item.getMenuName());
        try {
            // URL-encodes the menu name; if encoding fails, the unencoded name is used.
            menuName = URLEncoder.encode(menuName, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        intent.putExtra("param", "flowid=" + Strings.nullToEmpty(item.getFlowId())
            + "&type=3"
            + "&apptype=" + Strings.nullToEmpty(item.getAppType())
            + "&url=" + Strings.nullToEmpty(item.getUrl())
            + "&EMenuName=" + Strings.nullToEmpty(item.getEMenuName())
            + "&MenuName=" + menuName);
        String baseUrl = ApiConfig.getBaseUrl();
        // An id of "-1" opens a page at the base URL plus the item's url, or plus its path when
        // url is empty, with param1 empty; for example base B, empty url and path p give B + p.
        // Any other item keeps the plain base URL and sends its own param.
        if ("-1".equals(item.getId())) {
            intent.putExtra("param1", "");
            if (Strings.isNullOrEmpty(item.getUrl())) {
                baseUrl += Strings.nullToEmpty(item.getPath());
            } else {
                baseUrl += Strings.nullToEmpty(item.getUrl());
            }
        } else {
            intent.putExtra("param1", Strings.nullToEmpty(item.getParam()));
        }
        intent.putExtra("baseurl", baseUrl);
        startActivity(intent);
    }
}
