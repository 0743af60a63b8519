/*
 * Keeps the SDK's ad-limiting state across runs in three private preference files: frequency caps
 * under the key "label|window" as JSON, campaign records under the campaign id as JSON, and daily
 * unit counters under "unitId|date" as the text "requests|fills". Every public method is
 * synchronized on the instance, so a read-modify-write such as saveImpressions is not interleaved
 * with another call on the same object. Writes go through apply, which updates the in-memory
 * preferences at once and writes them to disk later. Cap and record readers rebuild fresh objects
 * from the stored text on each call, and they skip entries that do not parse.
 */
package com.elderix.sdk.campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderix.sdk.model.AdTiming;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the frequency caps across runs, one preference entry per label and window, and AdRepository's
 * campaign records and daily unit counters.
 */
public final class CapConfigSource {
    private final SharedPreferences prefs;
    private final SharedPreferences records;
    private final SharedPreferences counters;

    public CapConfigSource(Context context) {
        this.prefs = context.getSharedPreferences("elderix_caps", Context.MODE_PRIVATE);
        this.records = context.getSharedPreferences("elderix_campaign_records", Context.MODE_PRIVATE);
        this.counters = context.getSharedPreferences("elderix_daily_counters", Context.MODE_PRIVATE);
    }

    /**
     * Windows of different lengths for one label get separate entries: label "daily" with windows
     * 3600 and 86400 gives "daily|3600" and "daily|86400".
     */
    private static String key(String label, int windowSize) {
        return label + "|" + windowSize;
    }

    /**
     * Drops caps whose window ended before now: they no longer limit anything.
     */
    public final synchronized void cleanUp(long now) {
        // One editor collects every removal so that a single apply writes them all. getCapConfigs
        // can be called while this lock is held because Java locks are reentrant.
        SharedPreferences.Editor editor = prefs.edit();
        for (CapConfig c : getCapConfigs()) {
            // The window is in seconds and the times are in ms. For example, with window 60, last
            // time 0 and now 61000, 61000 > 60000, so the entry is removed. Caps with a window of
            // 0 or less are never dropped here.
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
                // Each value is parsed back from the JSON string that saveCap wrote. Any missing
                // field makes getString/getInt throw, and that entry is left out of the list.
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
            // The same label and window overwrite the earlier entry, so a label has at most one
            // cap per window.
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
                // With no stored entry the default "{}" parses to an empty object, so the limit
                // becomes 0. Otherwise the existing limit is carried into the rewrite, and only
                // the count and time change.
                limit = new JSONObject(prefs.getString(key(label, t.getStartOffset()), "{}")).optInt("limit", 0);
            } catch (Exception ignored) {
            }
            saveCap(label, t.getStartOffset(), t.getDuration(), t.getWeight(), limit);
        }
    }

    public final synchronized void saveCampaignRecord(String campaignId, int bucket, int active, long endTime,
            long lastImpressionTime, int impressionCount, int clickCount, int remaining) {
        try {
            JSONObject j = new JSONObject();
            j.put("id", campaignId).put("bucket", bucket).put("active", active).put("end", endTime)
                    .put("last", lastImpressionTime).put("impressions", impressionCount)
                    .put("clicks", clickCount).put("remaining", remaining);
            // Keyed by campaign id, so saving a campaign again replaces its whole record.
            records.edit().putString(campaignId, j.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    public final synchronized List<CampaignRecord> getCampaignRecords() {
        List<CampaignRecord> out = new ArrayList<CampaignRecord>();
        for (Object value : records.getAll().values()) {
            try {
                JSONObject j = new JSONObject(String.valueOf(value));
                CampaignRecord r = new CampaignRecord();
                r.campaignId = j.getString("id");
                r.bucket = j.getInt("bucket");
                r.active = j.getInt("active");
                r.endTime = j.getLong("end");
                r.lastImpressionTime = j.getLong("last");
                r.impressionCount = j.getInt("impressions");
                r.clickCount = j.getInt("clicks");
                r.remaining = j.getInt("remaining");
                out.add(r);
            } catch (Exception ignored) {
                // an unreadable entry is skipped
            }
        }
        return out;
    }

    /** The stored last impression time of a campaign, 0 when it has no record. */
    public final synchronized long getLastImpressionTime(String campaignId) {
        try {
            // An entry that is not valid JSON also ends in the catch and yields 0.
            return new JSONObject(records.getString(campaignId, "{}")).optLong("last", 0L);
        } catch (Exception e) {
            return 0L;
        }
    }

    public final synchronized void saveDailyCounter(int unitId, long date, int requestCount, int fillCount) {
        // For example, unit 7 on day start D with 12 requests and 5 fills is stored as key "7|D"
        // with value "12|5".
        counters.edit().putString(unitId + "|" + date, requestCount + "|" + fillCount).apply();
    }

    public final synchronized List<DailyCounter> getDailyCounters() {
        List<DailyCounter> out = new ArrayList<DailyCounter>();
        for (Map.Entry<String, ?> e : counters.getAll().entrySet()) {
            // The split takes a regex, so the pipe is escaped to match it literally. Index 0 is
            // the unit id or request count, and index 1 is the date or fill count.
            String[] key = e.getKey().split("\\|");
            String[] counts = String.valueOf(e.getValue()).split("\\|");
            DailyCounter c = new DailyCounter();
            c.unitId = Integer.parseInt(key[0]);
            c.date = Long.parseLong(key[1]);
            c.requestCount = Integer.parseInt(counts[0]);
            c.fillCount = Integer.parseInt(counts[1]);
            out.add(c);
        }
        return out;
    }

    /** Deletes the stored caps, campaign records and counters. */
    public final synchronized void clear() {
        // The three files are cleared by separate applies, one per file.
        prefs.edit().clear().apply();
        records.edit().clear().apply();
        counters.edit().clear().apply();
    }
}
