// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served): a FrameLayout whose content is pulled
// down past its header to refresh, and pulled up where it can't scroll further to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * The header is the one set with setRefreshHeader, or a child that implements RefreshHeader (declared first in
 * the layout); the first other child is the content. Without a header a pull of 60dp refreshes.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private int headerHeight;
    private int spinner;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && header == null; i++) {
            if (getChildAt(i) instanceof RefreshHeader) setRefreshHeader((RefreshHeader) getChildAt(i));
        }
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header.getView());
        header = refreshHeader;
        headerHeight = 0;
        if (header.getView().getParent() == null) {
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null && header.getView().getHeight() != headerHeight) {
            headerHeight = header.getView().getHeight();
            header.onInitialized(this, headerHeight, headerHeight);
        }
        moveSpinner(state == RefreshState.Refreshing ? headerHeight : spinner);
    }

    /**
     * Synchronous here: the state reaches Refreshing and the listener runs before this returns,
     * whereas the real layout first animates the pull and refreshes afterwards.
     */
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        pull(triggerHeight());
        release();
        return true;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * The header is finished and the spinner snaps to 0 at once, so isRefreshing is already false
     * on return; the real layout finishes after a delay and animates the content back.
     */
    public void finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) return;
        if (header != null) header.onFinish(this, success);
        setState(RefreshState.RefreshFinish);
        moveSpinner(0);
        setState(RefreshState.None);
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    public void finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) setState(RefreshState.None);
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && state == RefreshState.None && dy > touchSlop && !canScroll(this, downX, downY, -1)) {
                    // The pull takes over the gesture: the content is told it ends.
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (!dragging && state == RefreshState.None && dy < -touchSlop
                        && loadMoreListener != null && !canScroll(this, downX, downY, 1)) {
                    // Load more starts on any upward move past the touch slop where the content
                    // cannot scroll, with no footer shown; the real layout pulls up a footer, or
                    // loads when the content is scrolled to its end.
                    setState(RefreshState.Loading);
                    loadMoreListener.onLoadMore(this);
                }
                if (dragging) {
                    pull(Math.max(0, (int) (dy - touchSlop) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) return getChildAt(i);
        }
        return null;
    }

    /** Whether the view at x, y (in view's coordinates), or one inside it there, can scroll further that way. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float childX = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
            float childY = y + view.getScrollY() - child.getTop() - child.getTranslationY();
            if (child.getVisibility() == VISIBLE && childX >= 0 && childX < child.getWidth() && childY >= 0
                    && childY < child.getHeight() && canScroll(child, childX, childY, direction)) return true;
        }
        return false;
    }

    private int triggerHeight() {
        return headerHeight > 0 ? headerHeight : DensityUtil.dp2px(60);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null && oldState != newState) header.onStateChanged(this, oldState, newState);
    }

    private void pull(int offset) {
        setState(offset >= triggerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        moveSpinner(offset);
        if (header != null) header.onPulling(offset / (float) triggerHeight(), offset, headerHeight, headerHeight);
    }

    /** Past the header's height the refresh starts; short of it the content springs back. */
    private void release() {
        if (state != RefreshState.ReleaseToRefresh) {
            moveSpinner(0);
            setState(RefreshState.None);
            return;
        }
        if (header != null) header.onReleased(this, headerHeight, headerHeight);
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight);
        if (header != null) header.onStartAnimator(this, headerHeight, headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    /** The content moves down by offset and the header, above it, with it. */
    private void moveSpinner(int offset) {
        spinner = offset;
        View content = content();
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.getView().setTranslationY(offset - headerHeight);
    }
}
