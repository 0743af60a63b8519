package com.elderix.sdk.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A placement group's asset setting in the serving config ("assets": {group: {"ttl", "types"}}):
 * how long (ms) a served creative of those types ("IMAGE", "VIDEO") stays before it is dismissed.
 */
public final class ServingAsset {
    private final JSONObject json;

    ServingAsset(JSONObject json) {
        this.json = json;
    }

    public final long getTtl() {
        return json.optLong("ttl", 0L);
    }

    public final String[] getTypes() {
        JSONArray jTypes = json.optJSONArray("types");
        String[] types = new String[jTypes == null ? 0 : jTypes.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = jTypes.optString(i);
        }
        return types;
    }
}
