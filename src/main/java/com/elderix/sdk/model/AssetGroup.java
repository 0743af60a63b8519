package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of the placement hierarchy: its name, its placements and its config as the server
 * sent it ({"name", "placements": [...], "max", ...}).
 */
public final class AssetGroup {
    private final JSONObject config;

    AssetGroup(JSONObject config) {
        this.config = config;
    }

    public final String getName() {
        return config.optString("name");
    }

    public final JSONObject getConfig() {
        return config;
    }

    final boolean hasPlacement(String placement) {
        JSONArray placements = config.optJSONArray("placements");
        for (int i = 0; placements != null && i < placements.length(); i++) {
            if (placements.optString(i).equals(placement)) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsPlacement(String placement) {
        return hasPlacement(placement);
    }

    /** "delivery": STREAM, else NORMAL. */
    public final DeliveryType getDeliveryType() {
        return "STREAM".equals(config.optString("delivery")) ? DeliveryType.STREAM : DeliveryType.NORMAL;
    }

    /** An immediate group ("immediate") answers at once: its requests never wait for a campaign. */
    public final boolean isImmediate() {
        return config.optBoolean("immediate", false);
    }

    /** The group's request URL ("request_url"), which its ads report; null when not given. */
    public final String getRequestUrl() {
        return config.optString("request_url", null);
    }
}
