package com.elderix.sdk.model.asset;

/**
 * The keys of a campaign's "assets" object, in lower case there ("video", "cover", ...).
 */
public enum AssetKey {
    IMAGE,
    VIDEO,
    COVER,
    ICON,
    TITLE,
    DESC,
    CALL_TO_ACTION,
    BRANDCARD;

    public final String jsonKey() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
