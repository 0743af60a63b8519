/*
 * Maps each AssetKey to at most one asset, iterating in the keys' declared order.
 */
package com.elderix.sdk.model.asset;

import java.util.EnumMap;

/**
 * A campaign's assets by key.
 */
public final class AssetMap extends EnumMap<AssetKey, Asset> {
    public AssetMap() {
        super(AssetKey.class);
    }

    public final Asset getAsset(AssetKey key) {
        return get(key);
    }
}
