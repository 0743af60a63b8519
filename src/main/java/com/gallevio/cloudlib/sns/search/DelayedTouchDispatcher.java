/*
 * Replays the stored touch event on the view's current touched view when run as a Runnable. It
 * does nothing unless that view exists and is clickable, and an event has been stored.
 */
package com.gallevio.cloudlib.sns.search;

import android.view.MotionEvent;

final class DelayedTouchDispatcher implements Runnable {
    MotionEvent pendingEvent;

    final FacebookItemUserInfo waveView;

    DelayedTouchDispatcher(FacebookItemUserInfo waveView) {
        this.waveView = waveView;
    }

    @Override
    public final void run() {
        if (this.waveView.touchedView == null || !this.waveView.touchedView.isClickable() || pendingEvent == null) {
            return;
        }
        this.waveView.touchedView.dispatchTouchEvent(this.pendingEvent);
    }
}
