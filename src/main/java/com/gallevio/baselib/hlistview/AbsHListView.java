/*
 * Turns touch events and scroll-position changes of a horizontal adapter view into
 * HListScrollListener calls. onTouchEvent maps a move to state 1 and a lift or cancel to state 0,
 * and reportScrollState passes on only changes, so scrollState holds the last state sent.
 * onScrollChanged reports each new position, with counts taken from the subclass's abstract
 * position methods.
 */
package com.gallevio.baselib.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * A horizontal list that reports its scrolling to an HListScrollListener: state 1 while a finger
 * moves it, 0 when the finger lifts, and each change of its position.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {
    private HListScrollListener scrollListener;
    /**
     * Last state reported; it starts at 0, so a lift with no move before it sends nothing.
     */
    private int scrollState;

    protected AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the listener; null for none. */
    public void setOnScrollListener(HListScrollListener listener) {
        scrollListener = listener;
    }

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract int getCount();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            reportScrollState(1);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reportScrollState(0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            int first = getFirstVisiblePosition();
            // The visible count includes both ends: first 2 and last 5 give 4.
            scrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getCount());
        }
    }

    private void reportScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
