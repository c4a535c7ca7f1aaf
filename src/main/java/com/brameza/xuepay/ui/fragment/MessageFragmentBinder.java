/*
 * Binds MessageFragment's status layout, tab bar and view pager by id into its fields when
 * constructed, and clears those fields in unbind(). No click listeners are attached, so unbind()
 * only nulls fields. A second unbind() throws IllegalStateException because target is already
 * null.
 */
package com.brameza.xuepay.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.ui.widget.status.StatusLayout;

import brameza.commerce.R;

public class MessageFragmentBinder<T extends MessageFragment> implements Unbinder {
  protected T target;

  public MessageFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mStatusView = finder.findRequiredViewAsType(source, R.id.message_status_layout, "field 'mStatusView'", StatusLayout.class);
    target.mTabView = finder.findRequiredViewAsType(source, R.id.message_tab, "field 'mTabView'", TabLayout.class);
    target.mPagerView = finder.findRequiredViewAsType(source, R.id.message_pager, "field 'mPagerView'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatusView = null;
    target.mTabView = null;
    target.mPagerView = null;

    this.target = null;
  }
}
