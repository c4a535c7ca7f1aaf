package com.brameza.xuepay.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given space after the first group of rows (the first firstGroupSize items).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private int firstGroupSize;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setFirstGroupSize(int firstGroupSize) {
        this.firstGroupSize = firstGroupSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, firstGroupSize > 0 && position == firstGroupSize - 1 ? space : 0);
    }
}
