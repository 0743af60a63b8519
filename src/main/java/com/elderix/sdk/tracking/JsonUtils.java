package com.elderix.sdk.tracking;

import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

/** Puts a value in a tracking event; a value JSON refuses (NaN, ...) is logged and left out. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.warn("Tracking value %s left out: %s", key, e.toString());
        }
        return json;
    }
}
