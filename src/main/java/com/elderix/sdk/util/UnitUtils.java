package com.elderix.sdk.util;

import android.content.Context;

import com.elderix.sdk.campaign.CampaignConfig;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.AssetType;

import java.io.File;
import java.util.List;

/**
 * Where a campaign's files stand in the SDK's storage.
 */
public final class UnitUtils {
    /** No file (or no file to fetch). */
    public static final int STATE_MISSING = 0;
    /** A download has begun: its ".part" file is there. */
    public static final int STATE_PARTIAL = 1;
    /** The file is there with its MD5, or the asset is on the device already. */
    public static final int STATE_READY = 4;

    private UnitUtils() {
    }

    public static int getDownloadState(Context context, Asset asset) {
        if (asset.isExternal()) {
            return STATE_READY;
        }
        String name = asset.getFileName();
        if (name == null) {
            return STATE_MISSING;
        }
        String path = FileStorage.getInstance(context).getRootPath() + name;
        if (FileVerifier.verify(path, asset.getMd5())) {
            return STATE_READY;
        }
        return new File(path + ".part").exists() ? STATE_PARTIAL : STATE_MISSING;
    }

    /** Whether every enabled image and video asset is ready. */
    public static boolean areAssetsReady(Context context, AssetMap assets) {
        for (Asset asset : assets.values()) {
            if (asset.isEnabled() && asset.getType() != AssetType.TEXT && getDownloadState(context, asset) != STATE_READY) {
                return false;
            }
        }
        return true;
    }

    /** Whether an ad unit needs a creative type outside these: images, or videos when it has video. */
    public static boolean matchesAssetTypes(CampaignConfig unit, List<AssetType> types) {
        return types == null || !types.contains(AssetType.IMAGE) || (unit.enabled && !types.contains(AssetType.VIDEO));
    }
}
