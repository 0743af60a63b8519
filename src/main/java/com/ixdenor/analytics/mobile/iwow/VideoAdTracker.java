/*
 * VideoTracker that checks the ad duration before handing the metadata and target view to
 * BaseVideoTracker.startTracking. It then adds the duration and the view's size to each event's
 * extras. When serializing a completion event, it turns it into a stop unless the playhead is
 * close enough to the end. trackVideoAd has to succeed before events are built, because buildJson
 * and getExtras read the stored duration.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class VideoAdTracker extends BaseVideoTracker<Object> implements VideoTracker {
    private Integer duration;

    @Override
    protected final JSONObject buildJson(AdEventData data) {
    	MoatAdEventType type = data.type;
        if (type == MoatAdEventType.AD_EVT_COMPLETE) {
        	Integer playhead = data.playhead;
        	Integer duration = this.duration;
        	// Completion is only reported if playback ended within 750 ms or 5% of the duration
        	boolean shouldBeComplete = (double) (this.duration.intValue() - data.playhead.intValue()) <= Math.min(750.0D, (double) this.duration.intValue() * 0.05D);
            // Example: a duration of 30000 gives a threshold of min(750, 1500) = 750, so playhead
            // 29300 (a gap of 700) stays complete and playhead 29000 (a gap of 1000) becomes a
            // stop. A duration of 10000 gives min(750, 500) = 500.
            if (!shouldBeComplete) {
                data.type = MoatAdEventType.AD_EVT_STOPPED;
            }
        }

        return super.buildJson(data);
    }

    public VideoAdTracker(String partnerCode, ActivityTracker activityTracker, Session session) {
        super(partnerCode, activityTracker, session);
    }

    @Override
    protected final Map<String, Object> getExtras() {
        Map data = new HashMap();
        View view = (View) this.targetView.get();
        // Width and height stay 0 when the target view has already been collected.
        Integer adWidth = Integer.valueOf(0);
        Integer adHeight = Integer.valueOf(0);
        if (view != null) {
        	adWidth = Integer.valueOf(view.getWidth());
        	adHeight = Integer.valueOf(view.getHeight());
        }

        data.put("duration", this.duration);
        data.put("width", adWidth);
        data.put("height", adHeight);
        return data;
    }

    @Override
    public final boolean trackVideoAd(Map<String, String> metadata, Integer duration, View targetView) {
    	boolean started = false;
        // Durations below 1000 are rejected with a log asking for milliseconds; tracking does not
        // start and false is returned.
        if (duration.intValue() < 1000) {
            log(String.format("Invalid duration = %d. Please make sure duration is in milliseconds.", new Object[]{duration}));
        } else {
            this.duration = duration;
            started = super.startTracking(metadata, new Object(), targetView);
        }

        return started;
    }
}
