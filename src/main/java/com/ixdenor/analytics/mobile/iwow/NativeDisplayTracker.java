/*
 * Reports one ad view's viewability as JSON events through TrackingReporter. startTracking stores
 * the metadata, registers this object as a pre-draw listener once, and checks at once. Each later
 * draw repeats the check through the ViewabilityTracker, and the first viewable result sends a
 * "viewable" event with the view's visible bounds. stopTracking removes the listener and sends a
 * "stopped" event. kind() fills the event's kind field, and WebAdTracker overrides it.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * Tracks a display ad's view: after startTracking it checks the view at each draw and reports
 * once when it becomes viewable (with its bounds), and once when it stops.
 */
public class NativeDisplayTracker implements ViewTracker, ViewTreeObserver.OnPreDrawListener {
    private final String partnerCode;
    final View view;
    private final ViewabilityTracker check;
    private Map<String, String> metadata;
    /**
     * Guards the listener so it is added and removed at most once, and makes checkNow a no-op
     * after stopTracking.
     */
    private boolean tracking;
    /**
     * Never reset, so "viewable" is sent at most once per tracker, even across stop and restart.
     */
    private boolean reportedViewable;

    NativeDisplayTracker(View view, String partnerCode) {
        this.view = view;
        this.partnerCode = partnerCode;
        this.check = new ViewabilityTracker(view);
    }

    public void startTracking(Map<String, String> metadata) {
        // Replaced on every call, so later events carry the newest map.
        this.metadata = metadata;
        if (!tracking) {
            tracking = true;
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
        // Checks right away, so a view that is already on screen is reported without waiting for
        // the next draw.
        checkNow();
    }

    /** Whether the view was on screen at the last check. */
    public boolean isViewable() {
        return check.isViewable();
    }

    @Override
    public boolean onPreDraw() {
        checkNow();
        // Returning true lets the frame draw; the tracker never cancels one.
        return true;
    }

    private void checkNow() {
        if (!tracking) {
            return;
        }
        check.check();
        if (check.isViewable() && !reportedViewable) {
            reportedViewable = true;
            report("viewable");
        }
    }

    private void report(String type) {
        try {
            // A copy of the last check's rectangle; all zeros when that check found the view not
            // viewable.
            Rect r = check.getBounds();
            JSONObject event = new JSONObject().put("partner", partnerCode).put("type", type)
                    .put("kind", kind()).put("aTimeStamp", System.currentTimeMillis())
                    .put("bounds", new JSONObject().put("left", r.left).put("top", r.top)
                            .put("right", r.right).put("bottom", r.bottom));
            if (metadata != null) {
                event.put("metadata", new JSONObject(metadata));
            }
            // Stores the event as the last one and, only when the "ixdenor.server" property is
            // set, posts it on a background thread.
            TrackingReporter.report(event);
        } catch (Exception e) {
            // not reported
        }
    }

    String kind() {
        return "display";
    }

    @Override
    public void stopTracking() {
        if (tracking) {
            tracking = false;
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            // Carries the bounds from the most recent check, not a fresh one.
            report("stopped");
        }
    }
}
