/*
 * Shows a flat list of categories in which some entries are section headers and the rest are app
 * rows. The view type is chosen per position from isHeader. Creation and binding then pick the
 * matching view holder class for that type. The list is held by reference, so changes to it show
 * up only after the caller notifies this adapter.
 */
package com.brameza.xuepay.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brameza.xuepay.entity.AppCategory;
import com.brameza.xuepay.ui.viewholder.AppCategoryViewHolder;
import com.brameza.xuepay.ui.viewholder.ManageAppItemViewHolder;

import java.util.List;

public class ManageAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AppCategory> items;

    public ManageAppsAdapter(@NonNull List<AppCategory> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AppCategory getItem(int adapterPosition) {
        return items.get(adapterPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Both view type and binding are recomputed from the entry's header flag, so flipping that
        // flag on an entry without notifying the adapter would pair a holder with the wrong bind
        // cast.
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? AppCategoryViewHolder.create(parent) : ManageAppItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts hold because onCreateViewHolder built each holder for the same view type. A
        // header binds only its info name, while an item row binds the whole entry.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((AppCategoryViewHolder) holder).bind(getItem(position).getInfo().getName());
                break;
            case TYPE_ITEM:
                ((ManageAppItemViewHolder) holder).bind(getItem(position));
                break;
        }
    }

    /**
     * The two constants only need to differ from each other. Neither value has meaning beyond this
     * adapter's own view type checks.
     */
    private static final int TYPE_HEADER = 945;
    private static final int TYPE_ITEM = 946;
}
