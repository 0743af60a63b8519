package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * A video asset; its width and height are corrected from the file once it is downloaded.
 */
public final class VideoAsset extends ImageAsset {

    VideoAsset(String campaignId, String key, JSONObject json) {
        super(campaignId, key, AssetType.VIDEO, json);
    }

    public static VideoAsset fromJson(String campaignId, String key, JSONObject json) {
        return new VideoAsset(campaignId, key, json);
    }
}
