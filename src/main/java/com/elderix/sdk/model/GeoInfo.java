package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * The device's geo info from the ad server's /geo, cached as .geographic_info:
 * {"ip", "country", "country_code", "tags": [...]}.
 */
public final class GeoInfo {
    private final JSONObject json;

    private GeoInfo(JSONObject json) {
        this.json = json;
    }

    public static GeoInfo fromJson(JSONObject json) {
        return new GeoInfo(json);
    }
}
