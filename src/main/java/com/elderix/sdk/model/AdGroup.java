package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elderix.sdk.core.targeting.CapState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A campaign's group: the impression rate it must keep (impressions per serve, 0 for none) and the
 * labels of the frequency caps it counts against, with each label's windows and limits.
 */
public final class AdGroup {
    private final double targetRate;
    private final List<String> capLabels = new ArrayList<String>();
    /** {label: {window seconds: limit}} */
    private final JSONObject caps;

    AdGroup(JSONObject json) {
        this.caps = json == null ? null : json.optJSONObject("caps");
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

    public static AdGroup fromJson(JSONObject json) {
        return new AdGroup(json);
    }

    /** A cap label's windows ("caps": {label: {window seconds: limit}}), keyed by window size. */
    public final Map<Integer, CapState> getCaps(String label) {
        Map<Integer, CapState> out = new HashMap<Integer, CapState>();
        JSONObject windows = caps == null ? null : caps.optJSONObject(label);
        if (windows != null) {
            for (java.util.Iterator<String> it = windows.keys(); it.hasNext(); ) {
                String window = it.next();
                int size = Integer.parseInt(window);
                out.put(size, new CapState(label, size, windows.optInt(window)));
            }
        }
        return out;
    }
}
