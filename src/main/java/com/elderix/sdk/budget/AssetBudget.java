package com.elderix.sdk.budget;

import com.elderix.sdk.model.asset.AssetType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How much the SDK prefetches, from the serving config's "asset_budget": {"dynamic_only" (no
 * predictive pass), "lookahead" (ms: campaigns starting that soon are prefetched early),
 * "max_files" (asset files kept at most, -1 for no limit), "types" (the asset types downloaded,
 * default IMAGE and VIDEO), "groups": {group: [{"quantity", "priority"}, ...]} (a group's slots)}.
 */
public final class AssetBudget {
    private final JSONObject json;

    public AssetBudget(JSONObject json) {
        this.json = json;
    }

    public final boolean isDynamicOnly() {
        return json.optBoolean("dynamic_only", false);
    }

    public final long getLookahead() {
        return json.optLong("lookahead", 0L);
    }

    public final int getMaxFiles() {
        return json.optInt("max_files", -1);
    }

    public final List<AssetType> getAssetTypes() {
        List<AssetType> types = new ArrayList<AssetType>();
        JSONArray jTypes = json.optJSONArray("types");
        if (jTypes == null) {
            types.add(AssetType.IMAGE);
            types.add(AssetType.VIDEO);
        }
        for (int i = 0; jTypes != null && i < jTypes.length(); i++) {
            try {
                types.add(AssetType.valueOf(jTypes.optString(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return types;
    }

    /** A group's slots; a group the budget does not name has none. */
    public final AssetQueue getQueue(String groupId) {
        JSONObject groups = json.optJSONObject("groups");
        return new AssetQueue(groups == null || groupId == null ? null : groups.optJSONArray(groupId));
    }
}
