/*
 * Supplies SmartRefreshLayout with a pull-to-refresh header made of a pencil image and its shadow.
 * The constructor inflates the header layout into this view and prepares one looping animator on
 * the pencil. onPulling moves the shadow while the user drags. The refresh layout's calls to
 * onStartAnimator and onFinish start and stop the loop. The header reports the Translate spinner
 * style, and the other void callbacks of RefreshHeader do nothing.
 */
package com.brameza.xuepay.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import brameza.commerce.R;

/**
 * Pull-to-refresh header. The pencil bobs from the moment onStartAnimator starts the animator until
 * onFinish cancels it.
 */
public class CommonRefreshHeader extends ConstraintLayout implements RefreshHeader {
    ImageView pencilView;
    ImageView pencilShadowView;
    ObjectAnimator animator;

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without attaching and then added explicitly, so its root becomes
        // a single child of this ConstraintLayout.
        View root = LayoutInflater.from(context)
                .inflate(R.layout.common_refresh_header, this, false);
        addView(root);

        pencilView = root.findViewById(R.id.pencil);
        pencilShadowView = root.findViewById(R.id.pencil_shadow);

        // The animator moves the pencil's translationY from 0 to -24 px over 500 ms and back,
        // forever, so one up-and-down bob takes 1000 ms. It is built once and reused on every
        // refresh.
        animator = ObjectAnimator.ofFloat(pencilView, "translationY", 0f, -24f);
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @NonNull
    @Override
    public View getView() {
        return this; //真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // The drag fraction is used directly as a pixel offset; for example, percent 0.5 moves the
        // shadow down by half a pixel.
        pencilShadowView.setTranslationY(percent);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        animator.start();
    }


    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // cancel stops the pencil at whatever translationY the loop had reached. Returning 0 asks
        // the refresh layout to close the header with no extra delay.
        animator.cancel();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // No state does any work here; the animation starts and stops only through onStartAnimator
        // and onFinish.
        switch (newState) {
            case None:

                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
        }
    }
}
