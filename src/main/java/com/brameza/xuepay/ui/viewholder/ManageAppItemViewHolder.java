/*
 * One row of the manage-apps list: create inflates xp_item_manage_app unattached, the constructor
 * binds mAppItemView through ButterKnife, and bind hands the AppCategory to that view.
 */
package com.brameza.xuepay.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brameza.xuepay.entity.AppCategory;
import com.brameza.xuepay.ui.widget.ManageAppItemView;

import brameza.commerce.R;

public class ManageAppItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_manage_app)
    ManageAppItemView mAppItemView;

    public static ManageAppItemViewHolder create(ViewGroup parent) {
        return new ManageAppItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xp_item_manage_app, parent, false));
    }

    public ManageAppItemViewHolder(View itemView) {
        super(itemView);
        // Binding has to happen here, before bind is first called, or mAppItemView is still null
        // when setApp runs.
        ButterKnife.bind(this, itemView);
    }

    public void bind(AppCategory app) {
        mAppItemView.setApp(app);
    }
}
