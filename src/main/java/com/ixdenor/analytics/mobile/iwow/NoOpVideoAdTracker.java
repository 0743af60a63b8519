/*
 * VideoTracker that ignores events and debug settings and always reports from trackVideoAd that
 * tracking did not start.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.view.View;

import java.util.Map;

final class NoOpVideoAdTracker implements VideoTracker {
    @Override
    public final void dispatchEvent(AdEventData data) {
    }

    @Override
    public final void setDebug(boolean debug) {
    }

    @Override
    public final boolean trackVideoAd(Map<String, String> metadata, Integer duration, View targetView) {
    	boolean started = false;
    	return started;
    }
}
