package com.elderix.sdk.campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderix.sdk.model.AdTiming;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the frequency caps across runs, one preference entry per label and window.
 */
public final class CapConfigSource {
    private final SharedPreferences prefs;

    public CapConfigSource(Context context) {
        this.prefs = context.getSharedPreferences("elderix_caps", Context.MODE_PRIVATE);
    }

    private static String key(String label, int windowSize) {
        return label + "|" + windowSize;
    }

    /**
     * Drops caps whose window ended before now: they no longer limit anything.
     */
    public final synchronized void cleanUp(long now) {
        SharedPreferences.Editor editor = prefs.edit();
        for (CapConfig c : getCapConfigs()) {
            if (c.windowSize > 0 && now - c.lastImpressionTime > c.windowSize * 1000L) {
                editor.remove(key(c.label, c.windowSize));
            }
        }
        editor.apply();
    }

    public final synchronized List<CapConfig> getCapConfigs() {
        List<CapConfig> out = new ArrayList<CapConfig>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            try {
                JSONObject j = new JSONObject(String.valueOf(e.getValue()));
                CapConfig c = new CapConfig();
                c.label = j.getString("label");
                c.windowSize = j.getInt("window");
                c.capLimit = j.getInt("limit");
                c.impressionCount = j.getInt("count");
                c.lastImpressionTime = j.getLong("time");
                out.add(c);
            } catch (Exception ignored) {
                // an unreadable entry is skipped
            }
        }
        return out;
    }

    public final synchronized void saveCap(String label, int windowSize, long lastImpressionTime, int impressionCount, int capLimit) {
        try {
            JSONObject j = new JSONObject();
            j.put("label", label).put("window", windowSize).put("limit", capLimit)
                    .put("count", impressionCount).put("time", lastImpressionTime);
            prefs.edit().putString(key(label, windowSize), j.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    public final synchronized void removeCap(String label, int windowSize) {
        prefs.edit().remove(key(label, windowSize)).apply();
    }

    /**
     * Each timing gives a window (start offset), the time its count started (duration) and the
     * count (weight); the stored limit is kept.
     */
    public final synchronized void saveImpressions(String label, List<AdTiming> timings) {
        for (AdTiming t : timings) {
            int limit = 0;
            try {
                limit = new JSONObject(prefs.getString(key(label, t.getStartOffset()), "{}")).optInt("limit", 0);
            } catch (Exception ignored) {
            }
            saveCap(label, t.getStartOffset(), t.getDuration(), t.getWeight(), limit);
        }
    }
}
