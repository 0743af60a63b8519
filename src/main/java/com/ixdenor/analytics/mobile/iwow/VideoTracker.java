package com.ixdenor.analytics.mobile.iwow;

import android.view.View;

import java.util.Map;

/** Tracks one video ad: started with its metadata, duration and view, then fed its events. */
public interface VideoTracker {
    void setDebug(boolean debug);

    boolean trackVideoAd(Map<String, String> metadata, Integer duration, View targetView);

    void dispatchEvent(AdEventData data);
}
