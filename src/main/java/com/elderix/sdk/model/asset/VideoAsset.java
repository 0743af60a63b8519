package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * A video asset; its width and height are corrected from the file once it is downloaded.
 */
public final class VideoAsset extends ImageAsset {

    private final JSONObject json;

    VideoAsset(String campaignId, String key, JSONObject json) {
        super(campaignId, key, AssetType.VIDEO, json);
        this.json = json;
    }

    /** The video's length in milliseconds ("duration"). */
    public final int getDuration() {
        return json.optInt("duration", 0);
    }

    /** The countdown's text before playback: the length in whole seconds, rounded up. */
    public final String getLabel() {
        return String.valueOf((getDuration() + 999) / 1000);
    }

    public static VideoAsset fromJson(String campaignId, String key, JSONObject json) {
        return new VideoAsset(campaignId, key, json);
    }
}
