// Stand-in for SmartRefreshLayout's api.RefreshHeader (the library is not served): the header that SmartRefreshLayout drives.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    void onPulling(float percent, int offset, int height, int extendHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    /** Returns the time in ms the header wants to show its finish before closing. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
