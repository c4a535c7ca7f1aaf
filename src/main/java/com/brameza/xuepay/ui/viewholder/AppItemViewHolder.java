/*
 * Displays one app menu entry in a RecyclerView row and opens it when tapped. create inflates the
 * row layout, and the constructor binds the icon and label fields through ButterKnife. bind fills
 * those fields from an AppMenuItem and keeps the item. A row click reaches openApp through the
 * listener the binding installs, and openApp hands the kept item to WebNavigator. The kept item is
 * the only state shared between binding and clicking, so bind must run before a click can open
 * anything.
 */
package com.brameza.xuepay.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.common.WebNavigator;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

public class AppItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_app_icon)
    ImageView mIconView;

    @BindView(R.id.item_app_text)
    TextView mTextView;

    private Context context;
    private AppMenuItem appInfo;

    public static AppItemViewHolder create(ViewGroup parent) {
        // The parent is passed so its layout params apply. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xp_item_app, parent, false);
        return new AppItemViewHolder(root);
    }
    public AppItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    public void bind(AppMenuItem appInfo) {
        this.appInfo = appInfo;
        mTextView.setText(this.appInfo.getAppName());
        // The text colour is set on every bind, using a fixed opaque ARGB value.
        mTextView.setTextColor(0xFF1D1D1D);
        String pciUrl=this.appInfo.getPciUrl();
        // The icon URL is the base URL and the item's path joined with no separator, so one of
        // them must carry the slash. The placeholder shows until the image arrives.
        Glide.with(context)
                .load(ApiConfig.getBaseUrl()+pciUrl)
                .placeholder(R.drawable.ic_nav_placeholder)
                .into(mIconView);
    }

    @OnClick(R.id.item_app)
    void openApp() {
        // appInfo stays null until bind runs, so a click before binding shows a short toast
        // instead of navigating.
        if (this.appInfo != null) {
            WebNavigator.openMenuItem(context, this.appInfo);
        } else {
            Toast.makeText(context, "为绑定应用数据", Toast.LENGTH_SHORT).show();
        }
    }
}
