/*
 * Tracks whether any of the app's activities is resumed, using a counter driven by paired resume
 * and pause calls, and reports the changes to an AppStateListener. When the count goes from 0 to 1
 * it reports a resume, and also a first resume if no session is open. When the count drops to 0 it
 * reports that all activities are paused and posts a check on the handler 2000 ms later. If the
 * count is still 0 when that check runs, the session ends and its length in ms since the first
 * resume is reported.
 */
package com.elderix.sdk.ui.overlay;

import android.os.Handler;

import com.elderix.sdk.util.Logger;

public final class AppForegroundTracker {
    private Handler handler = null;
    /**
     * Number of activities resumed but not yet paused.
     */
    int count = 0;
    /**
     * Start time of the open session; 0 means no session is open.
     */
    long resumeTimeMillis = 0;
    AppStateListener listener = null;
    // Reports the end of the session when no activity was resumed during the delay after the last pause.
    private Runnable pauseTask = new Runnable() {
        @Override
        public final void run() {
            if (AppForegroundTracker.this.count == 0) {
                if (AppForegroundTracker.this.listener != null) {
                    AppForegroundTracker.this.listener.onSessionEnded((int) (System.currentTimeMillis() - AppForegroundTracker.this.resumeTimeMillis));
                }
                AppForegroundTracker.this.resumeTimeMillis = 0;
            }
        }
    };

    public AppForegroundTracker(Handler handler, AppStateListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void onActivityResumed() {
        this.count++;
        if (this.count == 1) {
            if (this.listener != null) {
                this.listener.onActivityResumed();
            }
            // A nonzero start time means the app came back within the delay. The pending check
            // still runs, but it finds the count above 0, so the session continues.
            if (this.resumeTimeMillis == 0) {
                if (this.listener != null) {
                    this.listener.onFirstActivityResumed();
                }
                this.handler.removeCallbacks(this.pauseTask);
                this.resumeTimeMillis = System.currentTimeMillis();
            }
        }
        Logger.d("APP_STATE", "ActivityResume - count: %s", String.valueOf(this.count));
    }

    public final void onActivityPaused() {
        this.count--;
        if (this.count == 0) {
            if (this.listener != null) {
                this.listener.onAllActivitiesPaused();
            }
            // Replaces any earlier pending check, so only the latest pause starts the 2000 ms
            // window.
            this.handler.removeCallbacks(this.pauseTask);
            this.handler.postDelayed(this.pauseTask, 2000);
        }
        Logger.d("APP_STATE", "ActivityPause - count: %s", String.valueOf(this.count));
    }
}
