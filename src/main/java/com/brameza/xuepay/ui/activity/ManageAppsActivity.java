/*
 * The activity loads the user's favourite apps and the full category list in parallel. It flattens
 * them into rows: a synthetic "mine" category first, then each category's header and apps. Rows
 * for the same app id are one shared AppCategory, kept in the apps map, so checking an app
 * anywhere checks it everywhere. save() sends every checked id in one comma-joined string and
 * closes with RESULT_OK when the server reports success.
 */
package com.brameza.xuepay.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.AppCategory;
import com.brameza.xuepay.entity.AppItem;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.ui.adapter.ManageAppsAdapter;
import com.brameza.xuepay.util.combiner.AppListPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.utils.ToastUtils;

/**
 * Every category with its apps as checkable rows, my apps first; saving makes the checked apps my apps.
 * Rows of the same app id share one AppCategory, so a change reaches the rows that are not shown.
 */
public class ManageAppsActivity extends AppCompatActivity {
    /**
     * This is the adapter's backing list: headers and app rows in display order. The same app
     * object may appear more than once.
     */
    private final List<AppCategory> rows = new ArrayList<>();
    /**
     * Holds one entry per app id. Insertion order follows first appearance, so ids from my apps
     * come first when saving.
     */
    private final Map<String, AppCategory> apps = new LinkedHashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private XuePayService service;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_apps);
        service = XuePayApplication.getInstance().getService();
        token = XuePayApplication.getInstance().getTokenStore().getToken();
        RecyclerView list = findViewById(R.id.manage_apps_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        ManageAppsAdapter adapter = new ManageAppsAdapter(rows);
        list.setAdapter(adapter);
        findViewById(R.id.manage_apps_save).setOnClickListener(v -> save());

        // zip waits for both lists; if either request errors, nothing is shown and the error is
        // logged.
        disposables.add(Observable.zip(service.getMyFavList(token), service.getServicePageApplication(token, ""), AppListPair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    AppItem mine = new AppItem();
                    mine.setName(getString(R.string.apps_mine));
                    // My apps are wrapped as an extra category named by apps_mine and placed ahead
                    // of the server's categories.
                    mine.setContent(result.first.isSuccess() ? result.first.getContent() : null);
                    List<AppItem> categories = new ArrayList<>();
                    categories.add(mine);
                    if (result.second.isSuccess()) {
                        categories.addAll(GsonUtils.parseList(result.second.getContent(), AppItem.class));
                    }
                    // Checks the initial state: an app starts checked only when its id is in my
                    // apps.
                    Set<String> myIds = new HashSet<>();
                    for (AppMenuItem app : mine.getContent()) {
                        myIds.add(app.getId());
                    }
                    for (AppItem category : categories) {
                        rows.add(new AppCategory(category));
                        if (category.getContent() == null) continue;
                        for (AppMenuItem app : category.getContent()) {
                            // The first sighting of an id creates its row; later sightings reuse
                            // it. For example, app A in my apps and in category X gives rows
                            // [mine, A, X, A] with one shared A, so apps holds one entry.
                            AppCategory row = apps.get(app.getId());
                            if (row == null) {
                                row = new AppCategory(app, myIds.contains(app.getId()));
                                apps.put(app.getId(), row);
                            }
                            rows.add(row);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, Timber::e));
    }

    private void save() {
        // For example, checked ids 3 and 7 are sent as "3,7". With nothing checked, an empty
        // string is sent, and the server gets the full list each time.
        List<String> ids = new ArrayList<>();
        for (AppCategory app : apps.values()) {
            if (app.isChecked()) ids.add(app.getApp().getId());
        }
        disposables.add(service.resetMyFav(token, TextUtils.join(",", ids))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On a failure response or an error the screen stays open so the user can
                    // retry.
                    if (response.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(this, R.string.err_load_data);
                    }
                }, error -> {
                    Timber.e(error);
                    ToastUtils.show(this, R.string.err_load_data);
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
