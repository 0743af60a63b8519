package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * The device's geo info from the ad server's /geo, cached as .geographic_info:
 * {"ip", "ipv6", "geo_group_id", "geo_id", "country", "country_code", "tags": [...]}.
 */
public final class GeoInfo {
    private final JSONObject json;

    private GeoInfo(JSONObject json) {
        this.json = json;
    }

    public static GeoInfo fromJson(JSONObject json) {
        return new GeoInfo(json);
    }

    public final String getGroupId() {
        return json.optString("geo_group_id", null);
    }

    public final int getId() {
        return json.optInt("geo_id");
    }

    public final String getIp() {
        return json.optString("ip", null);
    }

    public final String getIpv6() {
        return json.optString("ipv6", null);
    }

    public final JSONObject getJson() {
        return json;
    }
}
