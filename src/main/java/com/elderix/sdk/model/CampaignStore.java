package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The placement hierarchy (the ad server's /placements, cached as .ph_cfg): {"groups": [group, ...]},
 * each an AssetGroup.
 */
public final class CampaignStore {
    private final List<AssetGroup> groups = new ArrayList<AssetGroup>();

    public static CampaignStore fromJson(JSONObject json) {
        CampaignStore store = new CampaignStore();
        JSONArray jGroups = json.optJSONArray("groups");
        for (int i = 0; jGroups != null && i < jGroups.length(); i++) {
            if (jGroups.optJSONObject(i) != null) {
                store.groups.add(new AssetGroup(jGroups.optJSONObject(i)));
            }
        }
        return store;
    }

    public final List<AssetGroup> getGroups() {
        return groups;
    }

    /** The first group that lists the placement, or null. */
    public final AssetGroup findAssetGroup(String placement) {
        for (AssetGroup group : groups) {
            if (group.hasPlacement(placement)) {
                return group;
            }
        }
        return null;
    }
}
