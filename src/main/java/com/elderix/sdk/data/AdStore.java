package com.elderix.sdk.data;

import android.content.Context;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.SdkController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Made in preview mode (SdkController.initAdStore): keeps the latest tracked events (at most
 * MAX_EVENTS, oldest dropped first) so that a previewed ad's events can be looked at.
 */
public final class AdStore {
    public static final int MAX_EVENTS = 200;

    private final LinkedList<JSONObject> events = new LinkedList<JSONObject>();

    public AdStore(Context context, SdkConfig config, SdkController controller) {
    }

    public final synchronized void add(JSONObject event) {
        this.events.addLast(event);
        while (this.events.size() > MAX_EVENTS) {
            this.events.removeFirst();
        }
    }

    public final synchronized List<JSONObject> getEvents() {
        return new ArrayList<JSONObject>(this.events);
    }
}
