package com.elderix.sdk.util;

import android.content.Context;

import com.elderix.sdk.budget.AssetBudget;
import com.elderix.sdk.common.NetworkUtil;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetType;

import java.io.File;
import java.util.List;

/**
 * The asset budget's rules for a prefetch pass.
 */
public final class PrefetchPolicy {
    private PrefetchPolicy() {
    }

    /** The budget is used up once the storage holds its "max_files". */
    public static boolean isBudgetExhausted(int mode, Context context, AssetBudget budget) {
        if (budget.getMaxFiles() < 0) {
            return false;
        }
        String[] names = new File(FileStorage.getInstance(context).getRootPath()).list();
        return names != null && names.length >= budget.getMaxFiles();
    }

    /**
     * The budget's asset types, less VIDEO on a slow network (a NetworkUtil type: 2G or an
     * unknown mobile kind).
     */
    public static List<AssetType> getAllowedAssetTypes(AssetBudget budget, int networkType) {
        List<AssetType> types = budget.getAssetTypes();
        if (networkType == NetworkUtil.MOBILE_2G || networkType == NetworkUtil.MOBILE_OTHER) {
            types.remove(AssetType.VIDEO);
        }
        return types;
    }

    /** Whether the campaign needs an asset of a type outside these (it then waits in a session). */
    public static boolean matchesAssetTypes(List<AssetType> types, Campaign campaign) {
        for (Asset asset : campaign.getAssets().values()) {
            if (asset.getType() != AssetType.TEXT && (types == null || !types.contains(asset.getType()))) {
                return true;
            }
        }
        return false;
    }
}
