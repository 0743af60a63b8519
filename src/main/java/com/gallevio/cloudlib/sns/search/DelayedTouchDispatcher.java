package com.gallevio.cloudlib.sns.search;

import android.view.MotionEvent;

/**
 * Replays pendingEvent to the wave view's target. It does nothing when the target is missing or
 * not clickable, or when no event is pending.
 */
final class DelayedTouchDispatcher implements Runnable {
    MotionEvent pendingEvent;

    final WaveView waveView;

    DelayedTouchDispatcher(WaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public final void run() {
        if (this.waveView.targetView == null || !this.waveView.targetView.isClickable() || pendingEvent == null) {
            return;
        }
        // pendingEvent is not cleared here, so running again replays the same event.
        this.waveView.targetView.dispatchTouchEvent(this.pendingEvent);
    }
}
