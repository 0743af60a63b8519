package com.elderix.sdk.model.component;

import org.json.JSONObject;

/**
 * A clickable area over a video card, in pixels of a 720 px wide card.
 */
public final class EngageArea {
    private final JSONObject json;

    public EngageArea(JSONObject json) {
        this.json = json;
    }

    public int getLeft() {
        return json.optInt("left");
    }

    public int getTop() {
        return json.optInt("top");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }
}
