/*
 * BaseQuickAdapter inflates item_home_navigation for each item and calls convert to fill in its
 * name and icon.
 */
package com.brameza.xuepay.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brameza.xuepay.entity.AppMenuItem;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

/**
 * The home tab's service menu: one icon and name per cell.
 */
public class NavigationAdapter extends BaseQuickAdapter<AppMenuItem, BaseViewHolder> {
    public NavigationAdapter() {
        super(R.layout.item_home_navigation);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenuItem item) {
        helper.setText(R.id.nav_name, item.getAppName());
        ImageView iconView = helper.getView(R.id.nav_icon);
        // The icon URL is the base URL with pciUrl appended directly, so pciUrl must be relative
        // to it. The placeholder shows until the image loads.
        Glide.with(mContext).load(ApiConfig.getBaseUrl() + item.getPciUrl()).placeholder(R.drawable.ic_nav_placeholder).into(iconView);
    }
}
