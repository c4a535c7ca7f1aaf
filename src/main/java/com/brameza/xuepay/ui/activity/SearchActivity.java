/*
 * The activity searches apps by the typed text and shows the matching categories in a four-column
 * grid. Each tap on the go button sends the input text to searchHome and hands the parsed
 * categories to AppCategoryAdapter. The span lookup asks that adapter whether each row is a
 * header. Subscriptions are collected and disposed in onDestroy.
 */
package com.brameza.xuepay.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.entity.AppItem;
import com.brameza.xuepay.ui.adapter.AppCategoryAdapter;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;

/**
 * Searches apps by name and shows the categories found, titles across the row and apps in four
 * columns.
 */
public class SearchActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText input = findViewById(R.id.search_input);
        RecyclerView list = findViewById(R.id.search_list);
        AppCategoryAdapter adapter = new AppCategoryAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span all four columns, so each category title gets its own line and
                // its apps fill four per row beneath it.
                return adapter.getItem(position).header ? 4 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // Each tap starts a new request with the current text and adds its own subscription.
        findViewById(R.id.search_go).setOnClickListener(v -> disposables.add(XuePayApplication.getInstance().getService()
                .searchHome("1", input.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> adapter.setData(response.isSuccess()
                        ? GsonUtils.parseList(response.getData(), AppItem.class)
                        : Collections.emptyList()), Timber::e)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
