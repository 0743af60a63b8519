package com.elderix.sdk.budget;

import org.json.JSONObject;

/**
 * One prefetch slot of a group: how many candidates it downloads, and the priority of their
 * downloads.
 */
public final class AssetCount {
    private final JSONObject json;

    AssetCount(JSONObject json) {
        this.json = json;
    }

    public final int getQuantity() {
        return json.optInt("quantity", 0);
    }

    public final int getPriority() {
        return json.optInt("priority", 0);
    }
}
