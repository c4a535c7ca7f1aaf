/*
 * Holds one category-title row of the apps list: create inflates xp_item_app_category unattached,
 * since RecyclerView adds the row itself.
 */
package com.brameza.xuepay.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brameza.commerce.R;

/**
 * A category title across the whole row.
 */
public class AppCategoryViewHolder extends RecyclerView.ViewHolder {

    public static AppCategoryViewHolder create(ViewGroup parent) {
        return new AppCategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xp_item_app_category, parent, false));
    }

    public AppCategoryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The inflated layout's root must itself be a TextView, or this cast fails.
     */
    public void bind(String title) {
        ((TextView) itemView).setText(title);
    }
}
