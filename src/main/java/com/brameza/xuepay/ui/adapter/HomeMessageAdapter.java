/*
 * Binds each message to a row showing its title, its date and a remote image. The image is
 * center-cropped and loaded through Glide, using the adapter's context.
 */
package com.brameza.xuepay.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brameza.xuepay.entity.ObjMessage;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

public class HomeMessageAdapter extends BaseQuickAdapter<ObjMessage, BaseViewHolder> {
    public HomeMessageAdapter() {
        super(R.layout.xp_item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, ObjMessage item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder itemHolder, ObjMessage item) {
        itemHolder.setText(R.id.title, item.getTitle());
        itemHolder.setText(R.id.date, item.getDate());

        ImageView imageView = itemHolder.getView(R.id.image);

        // The stored image path is relative and is joined to the API base URL, so a value like
        // "/img/a.png" becomes the base URL followed by "/img/a.png".
        Glide.with(mContext).load(ApiConfig.getBaseUrl() + item.getImageUrl()).centerCrop().into(imageView);
    }
}
