package com.elderix.sdk.model.asset;

/**
 * An asset's "type": the kinds of file a campaign downloads.
 */
public enum AssetType {
    IMAGE,
    VIDEO,
    TEXT
}
