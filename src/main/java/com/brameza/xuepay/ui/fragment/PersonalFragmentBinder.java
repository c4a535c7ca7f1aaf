/*
 * Binds PersonalFragment's refresh layout, background, avatar, name, number and function list into
 * its fields and wires debounced clicks. The name, number and an indicator view all call
 * openUserInfo, and a settings view calls openSettings. The views with listeners are also kept
 * here so unbind() can detach them before nulling the fragment's fields. unbind() succeeds only
 * once; a second call finds target null and throws.
 */
package com.brameza.xuepay.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import brameza.commerce.R;

public class PersonalFragmentBinder<T extends PersonalFragment> implements Unbinder {
  protected T target;

  /**
   * The username view is both a fragment field and a click source, which is why a separate raw
   * reference is kept.
   */
  private View viewUsername;

  private View viewSno;

  private View viewIndicator;

  private View viewSettings;

  public PersonalFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mRefreshView = finder.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshView'", SmartRefreshLayout.class);
    target.mBackgroundView = finder.findRequiredViewAsType(source, R.id.background, "field 'mBackgroundView'", ImageView.class);
    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
    viewUsername = finder.findRequiredView(source, R.id.username, "field 'mUsernameView' and method 'openUserInfo'");
    target.mUsernameView = finder.castView(viewUsername, R.id.username, "field 'mUsernameView'", TextView.class);
    // The debouncing listener filters out rapid repeat clicks, so one quick double tap does not
    // open the page twice.
    viewUsername.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUserInfo();
      }
    });
    viewSno = finder.findRequiredView(source, R.id.sno, "field 'mSnoView' and method 'openUserInfo'");
    target.mSnoView = finder.castView(viewSno, R.id.sno, "field 'mSnoView'", TextView.class);
    viewSno.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUserInfo();
      }
    });
    target.mFunctionsView = finder.findRequiredViewAsType(source, R.id.functions, "field 'mFunctionsView'", RecyclerView.class);
    // The indicator and settings views get handlers only, with no fragment fields.
    viewIndicator = finder.findRequiredView(source, R.id.indicator, "method 'openUserInfo'");
    viewIndicator.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUserInfo();
      }
    });
    viewSettings = finder.findRequiredView(source, R.id.settings, "method 'openSettings'");
    viewSettings.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSettings();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshView = null;
    target.mBackgroundView = null;
    target.mAvatarView = null;
    target.mUsernameView = null;
    target.mSnoView = null;
    target.mFunctionsView = null;

    // Listeners are removed before the references are dropped, so these views stop holding the
    // fragment through the anonymous listeners that capture target.
    viewUsername.setOnClickListener(null);
    viewUsername = null;
    viewSno.setOnClickListener(null);
    viewSno = null;
    viewIndicator.setOnClickListener(null);
    viewIndicator = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;

    this.target = null;
  }
}
