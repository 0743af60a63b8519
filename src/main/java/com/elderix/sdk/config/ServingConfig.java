package com.elderix.sdk.config;

import org.json.JSONObject;

/**
 * The serving config the ad server sends for this app (/json/<crystalId>.json), kept as its JSON:
 * {"enabled", "version" (of the assets zip at "assets_url"), "cache_time" and "refresh_time" (ms: the
 * ad list's cache and the serving config's refresh), "cooldown_ms", "base_url" and "source_key" (the
 * ad source), "geo_url", "placement_url", "tag_url", "audience_url", "geo_refresh_time" (ms, default
 * one hour), "targeting", "audience_key", "audience_refresh_time" (ms, default one day)}.
 */
public final class ServingConfig {
    private final JSONObject json;

    private ServingConfig(JSONObject json) {
        this.json = json;
    }

    public static ServingConfig fromJson(JSONObject json) {
        return json == null ? null : new ServingConfig(json);
    }

    public final boolean isEnabled() {
        return json.optBoolean("enabled", false);
    }

    public final long getVersion() {
        return json.optLong("version", 0L);
    }

    public final long getCacheTime() {
        return json.optLong("cache_time", 0L);
    }

    public final long getRefreshTime() {
        return json.optLong("refresh_time", 0L);
    }

    public final long getCooldownMillis() {
        return json.optLong("cooldown_ms", 0L);
    }

    public final String getBaseUrl() {
        return json.optString("base_url", null);
    }

    public final String getSourceKey() {
        return json.optString("source_key", null);
    }

    public final String getAssetsUrl() {
        return json.optString("assets_url", null);
    }

    public final String getPlacementUrl() {
        return json.optString("placement_url", null);
    }

    public final String getTagUrl() {
        return json.optString("tag_url", null);
    }

    public final String getAudienceUrl() {
        return json.optString("audience_url", null);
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
