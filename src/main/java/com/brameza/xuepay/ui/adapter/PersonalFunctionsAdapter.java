/*
 * Binds each personal function entry to a grid or list row with its title and an optional icon.
 * The icon is loaded from the API base URL joined to the entry's relative icon path. When there is
 * no path, the icon is hidden.
 */
package com.brameza.xuepay.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brameza.xuepay.entity.FunctionItem;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

@SuppressWarnings("WeakerAccess")
public class PersonalFunctionsAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {
    public PersonalFunctionsAdapter() {
        super(R.layout.v3_item_personal_function);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionItem item) {
        bindFunction(helper, item);
    }

    protected void bindFunction(BaseViewHolder itemHolder, FunctionItem item) {
        itemHolder.setText(R.id.title, item.getTitle());
        item.getDescription();

        ImageView iconView = itemHolder.getView(R.id.icon);

        // An empty or null icon path sets the view to GONE, so the title takes up the freed space.
        // A path that is present shows a placeholder drawable until Glide finishes loading.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            iconView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(ApiConfig.getBaseUrl() + item.getIconUrl()).placeholder(R.drawable.ic_nav_placeholder).into(iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

}
