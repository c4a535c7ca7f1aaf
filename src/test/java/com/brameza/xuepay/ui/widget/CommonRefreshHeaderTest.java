/*
 * Robolectric tests of CommonRefreshHeader inside the refresh layout, whose content is a single
 * view whose vertical scrollability is set by the field scrollable, with listeners that count
 * refreshes and loads. Touches go in through drag, and the tests then read the layout's state, the
 * header's animator and the offset of its pencil shadow.
 */
package com.brameza.xuepay.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header in the refresh layout as the screens use it: the bob runs while refreshing. */
@RunWith(RobolectricTestRunner.class)
public class CommonRefreshHeaderTest {
    private SmartRefreshLayout layout;
    private CommonRefreshHeader header;
    private int refreshes;
    private int loads;
    /**
     * Read by the content view for both directions, so one flag makes the content scrollable up
     * and down at once.
     */
    private boolean scrollable;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        header = new CommonRefreshHeader(activity);
        layout = new SmartRefreshLayout(activity);
        layout.setRefreshHeader(header);
        FrameLayout content = new FrameLayout(activity);
        content.addView(new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return scrollable;
            }
        });
        layout.addView(content);
        layout.setOnRefreshListener(l -> refreshes++);
        layout.setOnLoadMoreListener(l -> loads++);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One move makes the whole drag, always at x 10; the layout measures it from the down point.
     */
    private void drag(float fromY, float toY) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullPastHeaderStartsBobAndFinishCancelsIt() {
        int height = header.getHeight();
        // While the content can still scroll up, the pull belongs to the content and no refresh
        // starts.
        scrollable = true;
        drag(0, 3 * height);
        scrollable = false;
        // With header height h the layout pulls (h - slop) / 2, below h, so the content springs
        // back and nothing runs.
        drag(0, height);
        assertEquals(0, refreshes);
        assertFalse(header.animator.isRunning());

        // A drag of 3h pulls (3h - slop) / 2, which reaches h whenever h is at least the touch
        // slop, so releasing starts the refresh.
        drag(0, 3 * height);
        assertTrue(header.pencilShadowView.getTranslationY() > 0);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing() && header.animator.isRunning());

        layout.finishRefresh();
        assertFalse(layout.isRefreshing() || header.animator.isRunning());
    }

    @Test
    public void autoRefreshStartsBobOnce() {
        // A second call while already refreshing returns false and adds no refresh.
        assertTrue(layout.autoRefresh());
        assertFalse(layout.autoRefresh());
        assertEquals(1, refreshes);
        assertTrue(header.animator.isRunning());

        // A failed finish stops the bob just as a successful one does.
        layout.finishRefresh(false);
        assertFalse(header.animator.isRunning());
    }

    @Test
    public void pullUpWhereContentEndsLoadsMoreOnceUntilFinished() {
        scrollable = true;
        // Each drag moves up 200 pixels from y 300; while the content can scroll, the move belongs
        // to it and loads nothing.
        drag(300, 100);
        scrollable = false;
        drag(300, 100);
        // This drag comes while the first load is still running, so it starts nothing and loads
        // stays 1 until finishLoadMore.
        drag(300, 100);
        assertEquals(1, loads);

        layout.finishLoadMore();
        drag(300, 100);
        assertEquals(2, loads);
    }
}
