package com.elderix.sdk.config;

import org.json.JSONObject;

/**
 * The serving config the ad server sends for this app (/json/<crystalId>.json), kept as its JSON:
 * {"refresh_time" (ms between serving config fetches), "geo_url", "geo_refresh_time" (ms, default
 * one hour), "targeting", "audience_key", "audience_refresh_time" (ms, default one day), ...}.
 */
public final class ServingConfig {
    private final JSONObject json;

    private ServingConfig(JSONObject json) {
        this.json = json;
    }

    public static ServingConfig fromJson(JSONObject json) {
        return json == null ? null : new ServingConfig(json);
    }

    public final long getServingRefreshInterval() {
        return json.optLong("refresh_time", 3600000L);
    }

    /** Where the geo info comes from; null when the config names no geo server. */
    public final String getGeoConfig() {
        return json.optString("geo_url", null);
    }

    public final long getGeoRefreshInterval() {
        return json.optLong("geo_refresh_time", 3600000L);
    }

    public final boolean isTargetingEnabled() {
        return json.optBoolean("targeting", false);
    }

    public final String getAudienceKey() {
        return json.optString("audience_key", null);
    }

    public final long getAudienceRefreshInterval() {
        return json.optLong("audience_refresh_time", 86400000L);
    }
}
