/*
 * Adds a pixel width and height to an image asset, read from its JSON and changeable afterwards
 * through the setters.
 */
package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * An image asset with its size in pixels.
 */
public class ImageAsset extends Asset {
    private int width;
    private int height;

    ImageAsset(String campaignId, String key, AssetType type, JSONObject json) {
        super(campaignId, key, type, json);
        // A missing "width" or "height" reads as 0.
        this.width = json.optInt("width", 0);
        this.height = json.optInt("height", 0);
    }

    /**
     * Always tags the asset IMAGE, whatever its JSON "type" says.
     */
    public static ImageAsset fromJson(String campaignId, String key, JSONObject json) {
        return new ImageAsset(campaignId, key, AssetType.IMAGE, json);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
