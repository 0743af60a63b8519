package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * One asset of a campaign, read from its JSON: {"type", "url", "size", "width", "height", "md5",
 * "updated_time", "enabled" (default true)}. A file asset is stored under a name made of the campaign id, its key and the
 * url's extension; a "file://" url is external (already on the device).
 */
public abstract class Asset {
    protected final String campaignId;
    protected final String key;
    protected final AssetType type;
    protected final String url;
    protected final long size;
    protected final String md5;
    private final boolean enabled;

    protected Asset(String campaignId, String key, AssetType type, JSONObject json) {
        this.campaignId = campaignId;
        this.key = key;
        this.type = type;
        this.url = json.optString("url", null);
        this.size = json.optLong("size", 0L);
        this.md5 = json.optString("md5", null);
        this.enabled = json.optBoolean("enabled", true);
    }

    /** The key this asset was read under, e.g. "image1" (AssetKey.fromName gives the key back). */
    public final String getTitle() {
        return key;
    }

    /** A disabled asset is not downloaded. */
    public final boolean isEnabled() {
        return enabled;
    }

    public final AssetType getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final long getFileSize() {
        return size;
    }

    public final String getMd5() {
        return md5;
    }

    public final boolean isExternal() {
        return url != null && url.startsWith("file://");
    }

    public final String getFileName() {
        if (url == null) {
            return null;
        }
        String tail = url.substring(url.lastIndexOf('/') + 1);
        int q = tail.indexOf('?');
        if (q >= 0) {
            tail = tail.substring(0, q);
        }
        int dot = tail.lastIndexOf('.');
        return campaignId + "_" + key + (dot >= 0 ? tail.substring(dot) : "");
    }
}
