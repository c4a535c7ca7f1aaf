/*
 * Binds a HomeFragment's views from a layout source and wires its click handlers, then undoes that
 * on unbind(). The constructor looks up each required view by id, stores it in the matching
 * fragment field, attaches debounced click listeners for pay code, scan and search, and reads one
 * string resource. The three clickable views are also kept in private fields so that unbind() can
 * detach their listeners before dropping them. unbind() can succeed only once, because it nulls
 * target and a second call throws.
 */
package com.brameza.xuepay.ui.fragment;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brameza.xuepay.ui.widget.HomeToolbarLayout;

import brameza.commerce.R;

public class HomeFragmentBinder<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove the listener; the same view is also stored, cast, in the
   * fragment's mPayCodeView.
   */
  private View viewPayCode;

  private View viewScan;

  private View viewSearch;

  public HomeFragmentBinder(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.mBackgroundView = finder.findRequiredViewAsType(source, R.id.background, "field 'mBackgroundView'", ImageView.class);
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", HomeToolbarLayout.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // raw View is needed again for the listener; the description names both the field and the
    // handler it serves.
    viewPayCode = finder.findRequiredView(source, R.id.pay_code, "field 'mPayCodeView' and method 'openPayCode'");
    target.mPayCodeView = finder.castView(viewPayCode, R.id.pay_code, "field 'mPayCodeView'", ImageButton.class);
    viewPayCode.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPayCode();
      }
    });
    viewScan = finder.findRequiredView(source, R.id.scan, "field 'mScanView' and method 'openScan'");
    target.mScanView = finder.castView(viewScan, R.id.scan, "field 'mScanView'", ImageButton.class);
    viewScan.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openScan();
      }
    });
    target.mMenuView = finder.findRequiredViewAsType(source, R.id.menu, "field 'mMenuView'", RecyclerView.class);
    target.mRefreshView = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshView'", SmartRefreshLayout.class);
    target.mNewsView = finder.findRequiredViewAsType(source, R.id.news, "field 'mNewsView'", RecyclerView.class);
    // The search view gets a click handler but no fragment field.
    viewSearch = finder.findRequiredView(source, R.id.search, "method 'openSearch'");
    viewSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearch();
      }
    });
    // A string resource, not a view, is bound here too, read from the Resources passed to the
    // constructor.
    target.navAllText = res.getString(R.string.all_text);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), which would otherwise call setOnClickListener on view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackgroundView = null;
    target.mToolbarLayout = null;
    target.mPayCodeView = null;
    target.mScanView = null;
    target.mMenuView = null;
    target.mRefreshView = null;
    target.mNewsView = null;

    viewPayCode.setOnClickListener(null);
    viewPayCode = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
