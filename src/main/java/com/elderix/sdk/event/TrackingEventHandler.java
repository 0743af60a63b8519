package com.elderix.sdk.event;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.util.ErrorReporter;

import org.json.JSONObject;

/**
 * The host's own events (AdSdkManager.trackEvent: EVENT_TRACKING with "event_type" and the JSON
 * text "event_props") go to the event log.
 */
public final class TrackingEventHandler implements MessageHandler {
    private final SdkController core;

    public TrackingEventHandler(SdkController core) {
        this.core = core;
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            Bundle b = msg.getData();
            this.core.getEventTracker().logCustomEvent(b.getString("event_type"), new JSONObject(b.getString("event_props", "{}")));
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }
}
