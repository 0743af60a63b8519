package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * A text asset of a native ad (title, description, call to action): {"type": "TEXT", "text"}.
 */
public final class TextAsset extends Asset {
    private final String text;

    TextAsset(String campaignId, String key, JSONObject json) {
        super(campaignId, key, AssetType.TEXT, json);
        this.text = json.optString("text", "");
    }

    public static TextAsset fromJson(String campaignId, String key, JSONObject json) {
        return new TextAsset(campaignId, key, json);
    }

    public final String getText() {
        return text;
    }
}
