/*
 * Watches each touch before the normal refresh handling: ACTION_DOWN records where the finger went
 * down, and each ACTION_MOVE checks whether the finger has moved up past the touch slop while the
 * content cannot scroll further down. On a match it sets loadingMore and calls the listener; the
 * flag then blocks any further call until the owner clears it.
 */
package com.gallevio.cloudlib.sns.modifiedrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that also loads more: with pull-up enabled, a drag upwards while its content
 * is at its end calls the OnLoadingMoreListener once, until setLoadingMore(false).
 */
public class SwipeRefreshLayout2 extends SwipeRefreshLayout {
    private OnLoadingMoreListener loadingMoreListener;
    private boolean enablePullUp;
    /**
     * Set here on a trigger and cleared only through setLoadingMore(false).
     */
    private boolean loadingMore;
    private float downY;
    /**
     * Smallest movement that counts as a drag, so a plain tap never loads more.
     */
    private final int touchSlop;

    public SwipeRefreshLayout2(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener listener) {
        loadingMoreListener = listener;
    }

    public void setEnablePullUp(boolean enable) {
        enablePullUp = enable;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    /** Whether the refresh spinner is up. */
    public boolean isRefreshShowing() {
        return isRefreshing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward drag: e.g. down at y 500 and a move to 480 with a slop of 16 gives 20 >
                // 16, which triggers.
                if (downY - ev.getY() > touchSlop && canLoadMore()) {
                    loadingMore = true;
                    loadingMoreListener.onLoadMore();
                }
                break;
            default:
                break;
        }
        // Events still reach the base layout, so pull-down refresh and child scrolling keep
        // working.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        // No load while a refresh is running or one is already in progress, or without a listener
        // or content.
        if (!enablePullUp || loadingMore || loadingMoreListener == null || isRefreshing() || getChildCount() == 0) {
            return false;
        }
        // The last child is taken as the scrolling content.
        View content = getChildAt(getChildCount() - 1);
        // Content that cannot scroll further down has reached its end.
        return !content.canScrollVertically(1);
    }
}
