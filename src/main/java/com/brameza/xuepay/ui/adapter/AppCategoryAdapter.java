/*
 * The adapter flattens categories into one list of header rows and app rows, and uses each row's
 * isHeader flag both to pick a view type and to pick a binding. setData replaces the whole list
 * and redraws it.
 */
package com.brameza.xuepay.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brameza.xuepay.entity.AppCategory;
import com.brameza.xuepay.entity.AppItem;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.ui.viewholder.AppCategoryViewHolder;
import com.brameza.xuepay.ui.viewholder.AppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each category as a title row followed by its apps.
 */
public class AppCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Flat display list: each category's header is followed by its apps.
     */
    private final List<AppCategory> items = new ArrayList<>();

    /**
     * For example, categories with two apps and with null content give three rows: header, app,
     * app, header. Apps are added unchecked.
     */
    public void setData(List<AppItem> categories) {
        items.clear();
        for (AppItem category : categories) {
            items.add(new AppCategory(category));
            if (category.getContent() != null) {
                for (AppMenuItem app : category.getContent()) {
                    items.add(new AppCategory(app, false));
                }
            }
        }
        notifyDataSetChanged();
    }

    public AppCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same isHeader test drives the casts in onBindViewHolder, so a row's view type and
        // its holder always agree.
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? AppCategoryViewHolder.create(parent) : AppItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppCategory item = items.get(position);
        if (item.isHeader()) {
            ((AppCategoryViewHolder) holder).bind(item.getInfo().getName());
        } else {
            ((AppItemViewHolder) holder).bind(item.getApp());
        }
    }
}
