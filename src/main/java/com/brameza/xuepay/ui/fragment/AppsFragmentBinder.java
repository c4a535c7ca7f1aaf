/*
 * The constructor finds AppsFragment's four views and writes them into the fragment's fields. The
 * manage and search views also get debounced listeners that call openManagement and openSearch.
 * unbind nulls the fields, detaches both listeners and drops the fragment. It may be called only
 * once, after the constructor.
 */
package com.brameza.xuepay.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import brameza.commerce.R;

/**
 * Binds AppsFragment's views and its manage and search clicks.
 */
public class AppsFragmentBinder<T extends AppsFragment> implements Unbinder {
  protected T target;

  private View viewManage;

  private View viewSearch;

  public AppsFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The same view is the appsManage field and the click target. The untyped reference is kept so
    // unbind can detach its listener.
    viewManage = finder.findRequiredView(source, R.id.apps_manage, "field 'appsManage' and method 'openManagement'");
    target.appsManage = finder.castView(viewManage, R.id.apps_manage, "field 'appsManage'", TextView.class);
    viewManage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openManagement();
      }
    });
    // The refresh layout and the list are plain fields with no listeners, so unbind only nulls
    // them.
    target.appsRefresh = finder.findRequiredViewAsType(source, R.id.apps_refresh, "field 'appsRefresh'", SmartRefreshLayout.class);
    target.appsRvGroup = finder.findRequiredViewAsType(source, R.id.apps_rv_group, "field 'appsRvGroup'", RecyclerView.class);
    viewSearch = finder.findRequiredView(source, R.id.apps_search, "field 'appsSearch' and method 'openSearch'");
    target.appsSearch = finder.castView(viewSearch, R.id.apps_search, "field 'appsSearch'", Button.class);
    viewSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appsManage = null;
    target.appsRefresh = null;
    target.appsRvGroup = null;
    target.appsSearch = null;

    // Detaching the listeners matters because each one holds the fragment, and the views may
    // outlive this binding.
    viewManage.setOnClickListener(null);
    viewManage = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
