package com.ixdenor.analytics.mobile.iwow;

/** Whether the tracker session is running (ON) or calls are held back (OFF). */
enum PlaybackState {
    ON, OFF
}
