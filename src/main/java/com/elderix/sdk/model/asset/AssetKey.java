package com.elderix.sdk.model.asset;

/**
 * The keys of a campaign's "assets" object, in lower case there ("video", "cover", "image1", ...):
 * up to eight images (a carousel's creatives), the video and its cover, the native ad's icon,
 * title, description and call to action, and the brand card.
 */
public enum AssetKey {
    IMAGE1,
    IMAGE2,
    IMAGE3,
    IMAGE4,
    IMAGE5,
    IMAGE6,
    IMAGE7,
    IMAGE8,
    VIDEO,
    COVER,
    ICON1,
    TITLE1,
    DESC1,
    CALL_TO_ACTION,
    BRANDCARD;

    /** The key an asset was read under (Asset.getTitle()), or null for no known key. */
    public static AssetKey fromName(String name) {
        for (AssetKey key : values()) {
            if (key.jsonKey().equals(name)) {
                return key;
            }
        }
        return null;
    }

    public final String jsonKey() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
