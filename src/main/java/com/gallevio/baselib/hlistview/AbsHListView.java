package com.gallevio.baselib.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * A horizontal list that tells its OnHListScrollListener of its scrolling: state 1 while a touch
 * moves it, 2 while it flies on after the touch, 0 once it stands still.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {
    private OnHListScrollListener scrollListener;
    private int scrollState;
    private boolean touching;
    private final Runnable settleCheck = new Runnable() {
        private int lastX = -1;

        @Override
        public void run() {
            if (getScrollX() == lastX) {
                lastX = -1;
                setScrollState(0);
            } else {
                lastX = getScrollX();
                postDelayed(this, 50);
            }
        }
    };

    protected AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnHListScrollListener listener) {
        scrollListener = listener;
    }

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract int getCount();

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!touching && scrollState == 1) {
            setScrollState(2);
            removeCallbacks(settleCheck);
            post(settleCheck);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            setScrollState(1);
        }
        if (scrollListener != null) {
            int first = getFirstVisiblePosition();
            scrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getCount());
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
