/*
 * Receives foreground, background and session-length events from AppForegroundTracker.
 */
package com.elderix.sdk.ui.overlay;

public interface AppStateListener {
    void onActivityResumed();

    void onAllActivitiesPaused();

    void onFirstActivityResumed();

    void onSessionEnded(int elapsedMs);
}
