package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A campaign's group: the impression rate it must keep (impressions per serve, 0 for none) and the
 * labels of the frequency caps it counts against.
 */
public final class AdGroup {
    private final double targetRate;
    private final List<String> capLabels = new ArrayList<String>();

    AdGroup(JSONObject json) {
        this.targetRate = json == null ? 0 : json.optDouble("target_rate", 0);
        JSONArray labels = json == null ? null : json.optJSONArray("cap_labels");
        if (labels != null) {
            for (int i = 0; i < labels.length(); i++) {
                capLabels.add(labels.optString(i));
            }
        }
    }

    public final double getTargetRate() {
        return targetRate;
    }

    public final List<String> getCapLabels() {
        return capLabels;
    }

    /** The cap labels as a set: two candidates that share one are not prefetched together. */
    public final Set<String> getSegments() {
        return new HashSet<String>(capLabels);
    }
}
