package com.gallevio.baselib.view;

import android.view.View;

/**
 * Callback interface for child scroll events.
 */
public interface ScrollChildCallback {
    /**
     * Both methods take the scrolled child as their first argument.
     */
    public boolean onChildScroll(View child,int direction, int velocity);

    /**
     * @param target   the scrolled child view
     * @param scrollY  the vertical scroll value
     * @param consumed array describing the consumed scroll
     */
    public int[] onChildPreScroll(View target, int scrollY, int[] consumed);

}
