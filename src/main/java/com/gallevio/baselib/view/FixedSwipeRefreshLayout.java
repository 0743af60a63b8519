package com.gallevio.baselib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout base of the app's pull-to-refresh layouts.
 */
public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {
    private ScrollChecker checker;

    public FixedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** checker tells whether the content can still scroll up; a pull refreshes only when it can't. */
    public void setOnDragRefreshListener(ScrollChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean canChildScrollUp() {
        return checker != null ? checker.canChildScrollUp() : super.canChildScrollUp();
    }
}
