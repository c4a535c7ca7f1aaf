package com.brameza.xuepay.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import brameza.commerce.R;

/**
 * Pull-to-refresh header. The pencil bobs from the moment b(j, int, int) starts the animator until
 * a(j, boolean) cancels it.
 */
public class CommonRefreshHeader extends ConstraintLayout implements com.scwang.smartrefresh.layout.a.g {
    ImageView pencilView;
    ImageView pencilShadowView;
    ObjectAnimator animator;

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context)
                .inflate(R.layout.common_refresh_header, this, false);
        addView(root);

        pencilView = (ImageView) root.findViewById(R.id.pencil);
        pencilShadowView = (ImageView) root.findViewById(R.id.pencil_shadow);

        // Moves the pencil from 0 to -24 px (upward) in 500 ms. REVERSE with INFINITE repeat
        // brings it back down, so one full bob takes 1000 ms and loops until cancelled.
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
    public void a(@NonNull i kernel, int height, int extendHeight) {

    }

    @Override
    public void a(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void a(j refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void a(float percent, int offset, int height, int extendHeight) {
        pencilShadowView.setTranslationY(percent);
    }

    @Override
    public void b(@NonNull j refreshLayout, int height, int maxDragHeight) {
        // Starts the bob, which repeats until cancelled.
        animator.start();
    }


    @Override
    public int a(@NonNull j layout, boolean success) {
        // cancel() leaves the pencil at whatever offset it had reached mid-bob. It does not reset
        // translationY to 0.
        animator.cancel();
        return 0;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void b(float percent, int offset, int height, int extendHeight) {

    }


    @Override
    public void a(j refreshLayout, RefreshState oldState, RefreshState newState) {
        // No state triggers any action; every case only breaks.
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
