/*
 * Replays a stored MotionEvent to a MaterialRippleLayout's child once it runs: it clears the
 * layout's pressEventPending flag, turns off the child's long-click, passes the event to the
 * child, marks the child pressed, and starts the hover effect only when hoverOnPress is set.
 */
package com.gallevio.imagelib.view;

import android.view.MotionEvent;

final class DelayedTouchRunnable implements Runnable {
    final MaterialRippleLayout layout;
    private final MotionEvent event;

    public DelayedTouchRunnable(final MaterialRippleLayout rippleLayout, final MotionEvent event) {
        this.layout = rippleLayout;
        this.event = event;
    }

    @Override
    public void run() {
        this.layout.pressEventPending = false;
        this.layout.childView.setLongClickable(false);
        this.layout.childView.onTouchEvent(this.event);
        this.layout.childView.setPressed(true);
        if (this.layout.hoverOnPress) {
            this.layout.startHover();
        }
    }
}
