/*
 * Looks up the ManageAppItemView inside a ManageAppItemViewHolder's layout and stores it in
 * mAppItemView. The lookup throws if the id is absent or the view is not a ManageAppItemView.
 * unbind clears the field and the target, and throws if it is called a second time.
 */
package com.brameza.xuepay.ui.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.ui.widget.ManageAppItemView;

import brameza.commerce.R;

public class ManageAppItemViewHolder_ViewBinding<T extends ManageAppItemViewHolder> implements Unbinder {
  protected T target;

  public ManageAppItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAppItemView = finder.findRequiredViewAsType(source, R.id.item_manage_app, "field 'mAppItemView'", ManageAppItemView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppItemView = null;

    this.target = null;
  }
}
