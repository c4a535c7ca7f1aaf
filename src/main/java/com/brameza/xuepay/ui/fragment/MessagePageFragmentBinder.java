/*
 * Looks up MessagePageFragment's status layout, refresh layout and message list by id and stores
 * them in the fragment, then sets them back to null and drops the target in unbind(). Each lookup
 * is a required one, so a missing id fails while the binder is being built instead of leaving a
 * null field. A second unbind() throws IllegalStateException.
 */
package com.brameza.xuepay.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brameza.xuepay.ui.widget.status.StatusLayout;

import brameza.commerce.R;

public class MessagePageFragmentBinder<T extends MessagePageFragment> implements Unbinder {
  protected T target;

  public MessagePageFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mStatusView = finder.findRequiredViewAsType(source, R.id.message_page_status_layout, "field 'mStatusView'", StatusLayout.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.message_page_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mMessagesView = finder.findRequiredViewAsType(source, R.id.message_page_messages, "field 'mMessagesView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatusView = null;
    target.mRefreshLayout = null;
    target.mMessagesView = null;

    this.target = null;
  }
}
