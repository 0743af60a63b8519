/*
 * Keeps what one ad video needs between startTracking and the end of playback: its metadata, ad
 * object and a weak reference to its view. dispatchEvent turns each event into JSON through
 * buildJson and hands it to TrackingReporter, but only while tracking is true. A complete, stopped
 * or skipped event sets tracking to false, so later events are dropped until startTracking
 * succeeds again.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A video tracker: startTracking keeps the ad's metadata and view; each event is sent with the
 * playhead, volume, the view's viewability and getExtras().
 */
abstract class BaseVideoTracker<T> {
    /**
     * Written as "partner" into every event.
     */
    private final String partnerCode;
    private final ActivityTracker activityTracker;
    private final Session session;
    private Map<String, String> metadata;
    private T adObject;
    private boolean debug;
    boolean tracking;
    /**
     * Held weakly so the tracker does not keep the view alive; until a view is set, get() gives
     * null to the viewability check.
     */
    WeakReference<View> targetView = new WeakReference<View>(null);

    BaseVideoTracker(String partnerCode, ActivityTracker activityTracker, Session session) {
        this.partnerCode = partnerCode;
        this.activityTracker = activityTracker;
        this.session = session;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    void log(String message) {
        // Logs when either this tracker's flag or the session's debug setting is on.
        if (debug || session.isDebugEnabled()) {
            Log.d("VideoTracker", message);
        }
    }

    boolean startTracking(Map<String, String> metadata, T adObject, View view) {
        // Without a view it returns false and leaves the earlier state, including tracking,
        // unchanged.
        if (view == null) {
            log("No target view: not tracking.");
            return false;
        }
        this.metadata = metadata;
        this.adObject = adObject;
        this.targetView = new WeakReference<View>(view);
        if (activityTracker != null && !activityTracker.isRegistered()) {
            activityTracker.register();
        }
        tracking = true;
        return true;
    }

    public void changeTargetView(View view) {
        this.targetView = new WeakReference<View>(view);
    }

    protected abstract Map<String, Object> getExtras();

    protected JSONObject buildJson(AdEventData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("partner", partnerCode);
            for (Map.Entry<String, Object> e : data.toMap().entrySet()) {
                // NaN doubles become null, since JSONObject rejects NaN. Extras are written
                // afterwards, so an extra with the same key replaces the event's value.
                json.put(e.getKey(), e.getValue() instanceof Double && ((Double) e.getValue()).isNaN() ? null : e.getValue());
            }
            for (Map.Entry<String, Object> e : getExtras().entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            if (metadata != null) {
                json.put("metadata", new JSONObject(metadata));
            }
            json.put("viewable", ViewabilityTracker.isOnScreen(targetView.get()));
        } catch (Exception e) {
            log("Event not built: " + e);
        }
        return json;
    }

    public void dispatchEvent(AdEventData data) {
        if (!tracking) {
            return;
        }
        TrackingReporter.report(buildJson(data));
        // The ending event is itself reported before tracking stops.
        if (data.type == MoatAdEventType.AD_EVT_COMPLETE || data.type == MoatAdEventType.AD_EVT_STOPPED
                || data.type == MoatAdEventType.AD_EVT_SKIPPED) {
            tracking = false;
        }
    }
}
