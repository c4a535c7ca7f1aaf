/*
 * Shows the app catalogue as a four-column grid of grouped entries with pull-to-refresh. Each
 * refresh first checks the stored token with the server. A valid token merges the user's
 * favourites group with the service page's app groups, and an invalid one loads a default home
 * list. A login event or an OK result from the manage screen starts the refresh again.
 * Subscriptions, the EventBus registration and the view bindings all start in onViewCreated and
 * end in onDestroyView.
 */
package com.brameza.xuepay.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.app.BaseDaggerFragment;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.util.combiner.AppListPair;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.AppItem;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.ui.activity.ManageAppsActivity;
import com.brameza.xuepay.ui.activity.SearchActivity;
import com.brameza.xuepay.ui.adapter.AppCategoryAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import brameza.commerce.R;
import timber.log.Timber;

public class AppsFragment extends BaseDaggerFragment {


    @BindView(R.id.apps_manage)
    TextView appsManage;
    @BindView(R.id.apps_refresh)
    SmartRefreshLayout appsRefresh;
    @BindView(R.id.apps_rv_group)
    RecyclerView appsRvGroup;
    @BindView(R.id.apps_search)
    Button appsSearch;


    private AppCategoryAdapter appsAdapter;
    Unbinder unbinder;
    private Context hostActivity;


    @Inject
    XuePayService apiService;
    @Inject
    TokenStore tokenStore;

    /**
     * This collects every in-flight load so onDestroyView can drop them together before their
     * results reach views that have been unbound.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_apps_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        hostActivity = getActivity();

        // Registration happens per view and is undone in onDestroyView, so a re-created view
        // registers again without duplicates.
        EventBus.getDefault().register(this);

        appsManage.setTextColor(getThemeColor());

        appsAdapter = new AppCategoryAdapter();

        // The four columns here must match the span of 4 that headers return below, or headers
        // would no longer fill a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header entries take the whole row; all other entries take one column of the
                // four.
                return appsAdapter.getItem(position).header ? 4 : 1;
            }
        });
        appsRvGroup.setLayoutManager(gridLayoutManager);
        appsRvGroup.setAdapter(appsAdapter);
        // autoRefresh shows the refresh header and fires this listener, so every reload, from
        // startup, a login or the manage screen, goes through loadApps.
        appsRefresh.setOnRefreshListener(r -> loadApps());
        appsRefresh.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the screen started with this request code reloads the list. A
        // cancelled manage screen leaves the current data as it is.
        if (REQUEST_CODE_MANAGE_APPS == requestCode && Activity.RESULT_OK == resultCode) {
            appsRefresh.autoRefresh();
        }
    }

    private void loadApps() {
        final String token = tokenStore.getToken();

        // The token check decides which source to use. A successful response loads the user's
        // merged groups, and any other response falls back to the default list. Each emitted list
        // replaces the adapter data, an error stops the spinner as failed, and completion stops it
        // as successful.
        disposables.add(apiService.getInfoByToken(token)
                .flatMap(response -> response.isSuccess() ? loadMergedApps(token) : loadDefaultApps())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        apps -> {
                            appsAdapter.setData(apps);
                        }, error -> {
                            Timber.e(error);
                            appsRefresh.finishRefresh(false);
                        },
                        () -> {
                            appsRefresh.finishRefresh();
                        }));
    }

    /**
     * The value only has to match between startActivityForResult and onActivityResult in this
     * fragment.
     */
    private static final int REQUEST_CODE_MANAGE_APPS = 898;


    private Observable<List<AppItem>> loadDefaultApps() {

        // When the response is unsuccessful, an empty list is returned instead of an error, so the
        // grid is cleared and the refresh still ends normally.
        return apiService.searchHome("1", "")
                .map((response) -> {
                    return response.isSuccess()
                            ? GsonUtils.parseList(response.getData(), AppItem.class)
                            : Collections.emptyList();
                });
    }

    private Observable<List<AppItem>> loadMergedApps(String token) {
        // zip waits for one response from each call and pairs them. If either call errors, the
        // whole load fails, and the refresh ends with finishRefresh(false).
        return Observable.zip(
                apiService.getMyFavList(token),
                apiService.getServicePageApplication(token, ""),
                AppListPair::new
        )
                .map(result -> {
                    ApiResponse myFavList = result.first;
                    ApiResponse servicePageApplication = result.second;
                    List<AppItem> apps = new ArrayList<>();
                    // The favourites become a synthetic first group named "My apps" that holds the
                    // raw content. The service groups follow it. Whichever response is
                    // unsuccessful is left out, so both failing yields an empty list.
                    if (myFavList.isSuccess()) {
                        AppItem myFav = new AppItem();
                        myFav.setName("我的应用");
                        myFav.setContent(myFavList.getContent());
                        apps.add(myFav);
                    }
                    if (servicePageApplication.isSuccess()) {
                        apps.addAll(GsonUtils.parseList(servicePageApplication.getContent(), AppItem.class));
                    }

                    return apps;
                });


    }

    @OnClick(R.id.apps_search)
    void openSearch() {
        openActivity(SearchActivity.class);
    }


    @OnClick(R.id.apps_manage)
    void openManagement() {
        // The activity is started for a result so that changes made on the manage screen trigger a
        // reload through onActivityResult.
        startActivityForResult(new Intent(hostActivity, ManageAppsActivity.class), REQUEST_CODE_MANAGE_APPS);
    }

    /**
     * Delivered on the main thread, so the refresh can touch views directly after a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        appsRefresh.autoRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the disposables before unbinding keeps a late response from calling setData or
        // finishRefresh on views that are being released.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
    }

}
