package com.ixdenor.analytics.mobile.iwow;

/** Tracks whether one ad view is on screen. */
public interface ViewTracker {
    void stopTracking();
}
