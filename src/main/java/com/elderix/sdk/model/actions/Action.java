package com.elderix.sdk.model.actions;

import org.json.JSONObject;

/**
 * What a tap on a campaign's card does ("action" in its JSON), carried by the card's images.
 */
public final class Action {
    private final JSONObject json;

    public Action(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
