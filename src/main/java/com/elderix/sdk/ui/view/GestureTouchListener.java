package com.elderix.sdk.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on an ad view into down, up, cancel and tap: a touch that moves farther than the
 * threshold (in pixels) is cancelled, so scrolling a list over the ad is not a tap.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    private final int threshold;
    private TouchCallback callback;
    private float downX;
    private float downY;
    private boolean cancelled;

    public GestureTouchListener(int threshold, TouchCallback callback) {
        this.threshold = Math.max(threshold, 0);
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchCallback cb = callback;
        if (cb == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                cancelled = false;
                cb.onTouchDown(view);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!cancelled && (Math.abs(event.getX() - downX) > threshold || Math.abs(event.getY() - downY) > threshold)) {
                    cancelled = true;
                    cb.onTouchCancel(view);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!cancelled) {
                    cb.onTouchUp(view);
                    cb.onTap(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!cancelled) {
                    cancelled = true;
                    cb.onTouchCancel(view);
                }
                return true;
            default:
                return true;
        }
    }

    /** Lets go of the callback: later touches are not handled. */
    public void release() {
        callback = null;
    }
}
