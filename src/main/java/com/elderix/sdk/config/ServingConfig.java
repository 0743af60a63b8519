package com.elderix.sdk.config;

import org.json.JSONArray;
import java.util.Set;
import java.util.List;
import java.util.HashSet;
import java.util.ArrayList;
import com.elderix.sdk.budget.AssetBudget;
import org.json.JSONObject;

/**
 * The serving config the ad server sends for this app (/json/<crystalId>.json), kept as its JSON:
 * {"enabled", "version" (of the assets zip at "assets_url"), "cache_time" and "refresh_time" (ms: the
 * ad list's cache and the serving config's refresh), "cooldown_ms", "base_url" and "source_key" (the
 * ad source), "geo_url", "placement_url", "tag_url", "audience_url", "geo_refresh_time" (ms, default
 * one hour), "targeting", "audience_key", "audience_refresh_time" (ms, default one day), the
 * display limits ("image_max_count", "image_timeout", "video_max_count", "video_timeout" in ms,
 * "attempt_limit", "default_probability", -1 for none), clicks ("click_url", "open_in_webview"),
 * prefetch scoring ("score_weight", "score_threshold"), per-group cooldowns ("cooldowns": {group:
 * ms}, else "cooldown_ms"), the file cache ("cache_capacity", "cache_inode_limit", "cache_max_size"
 * in bytes, "cache_max_age" in ms), "storage_key", "sample_rate" (of the errors reported, 0..1) and
 * "download_tracking"}.
 */
public final class ServingConfig {
    private final JSONObject json;

    private ServingConfig(JSONObject json) {
        this.json = json;
    }

    public static ServingConfig fromJson(JSONObject json) {
        return json == null ? null : new ServingConfig(json);
    }

    public final boolean isEnabled() {
        return json.optBoolean("enabled", false);
    }

    public final long getVersion() {
        return json.optLong("version", 0L);
    }

    public final long getCacheTime() {
        return json.optLong("cache_time", 0L);
    }

    public final long getRefreshTime() {
        return json.optLong("refresh_time", 0L);
    }

    public final long getCooldownMillis() {
        return json.optLong("cooldown_ms", 0L);
    }

    public final String getBaseUrl() {
        return json.optString("base_url", null);
    }

    public final String getSourceKey() {
        return json.optString("source_key", null);
    }

    public final String getAssetsUrl() {
        return json.optString("assets_url", null);
    }

    public final String getPlacementUrl() {
        return json.optString("placement_url", null);
    }

    public final String getTagUrl() {
        return json.optString("tag_url", null);
    }

    public final String getAudienceUrl() {
        return json.optString("audience_url", null);
    }

    public final int getImageMaxCount() {
        return json.optInt("image_max_count", 50);
    }

    public final long getImageTimeout() {
        return json.optLong("image_timeout", 2000L);
    }

    public final int getVideoMaxCount() {
        return json.optInt("video_max_count", 50);
    }

    public final long getVideoTimeout() {
        return json.optLong("video_timeout", 2000L);
    }

    public final int getAttemptLimit() {
        return json.optInt("attempt_limit", 0);
    }

    public final double getDefaultProbability() {
        return json.optDouble("default_probability", -1.0);
    }

    public final String getClickUrl() {
        return json.optString("click_url", null);
    }

    public final boolean isOpenInWebView() {
        return json.optBoolean("open_in_webview", true);
    }

    public final double getScoreWeight() {
        return json.optDouble("score_weight", 1.0);
    }

    public final double getScoreThreshold() {
        return json.optDouble("score_threshold", 0.0);
    }

    /** The cooldown of a placement group, else the config's own. */
    public final long getCooldown(String groupId) {
        JSONObject cooldowns = json.optJSONObject("cooldowns");
        return cooldowns != null && groupId != null && cooldowns.has(groupId)
                ? cooldowns.optLong(groupId) : getCooldownMillis();
    }

    public final long getCacheCapacity() {
        return json.optLong("cache_capacity", 300L * 1024 * 1024);
    }

    public final long getCacheInodeLimit() {
        return json.optLong("cache_inode_limit", 50L * 1024 * 1024);
    }

    public final long getCacheMaxSize() {
        return json.optLong("cache_max_size", 300L * 1024 * 1024);
    }

    public final long getCacheMaxAge() {
        return json.optLong("cache_max_age", 7L * 86400000L);
    }

    public final String getStorageKey() {
        return json.optString("storage_key", null);
    }

    public final double getSampleRate() {
        return json.optDouble("sample_rate", 0.0);
    }

    public final boolean isDownloadTrackingEnabled() {
        return json.optBoolean("download_tracking", false);
    }

    public final long getServingRefreshInterval() {
        return json.optLong("refresh_time", 3600000L);
    }

    /** Where the geo info comes from; null when the config names no geo server. */
    public final String getGeoConfig() {
        return json.optString("geo_url", null);
    }

    public final long getGeoRefreshInterval() {
        return json.optLong("geo_refresh_time", 3600000L);
    }

    public final boolean isTargetingEnabled() {
        return json.optBoolean("targeting", false);
    }

    public final String getAudienceKey() {
        return json.optString("audience_key", null);
    }

    public final long getAudienceRefreshInterval() {
        return json.optLong("audience_refresh_time", 86400000L);
    }

    /** Whether the serving config turns this card format off ("blocked_formats"). */
    public final boolean isFormatBlocked(com.elderix.sdk.model.AdModelUtil format) {
        JSONArray formats = json.optJSONArray("blocked_formats");
        for (int i = 0; formats != null && i < formats.length(); i++) {
            if (format != null && formats.optString(i).equals(format.name())) {
                return true;
            }
        }
        return false;
    }

    public final String toJsonString() {
        return json.toString();
    }

    /** Where the SDK's event log is posted ("event_url"); null when it is kept on the device only. */
    public final String getEventUrl() {
        return json.optString("event_url", null);
    }

    /** Whether the scheduler plays the most visible video ad ("ad_play", default on). */
    public final boolean isAdPlayEnabled() {
        return json.optBoolean("ad_play", true);
    }

    /** The app's tags ("tags"), comma-separated. */
    public final String getTags() {
        return json.optString("tags", null);
    }

    /** Campaign ids served although blocked ("allowed_ids"). */
    public final java.util.List<String> getAllowedIds() {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        org.json.JSONArray jIds = json.optJSONArray("allowed_ids");
        for (int i = 0; jIds != null && i < jIds.length(); i++) {
            ids.add(jIds.optString(i));
        }
        return ids;
    }

    /** The prefetch budget ("asset_budget"), null when the config has none. */
    public final AssetBudget getAssetBudget() {
        JSONObject budget = json.optJSONObject("asset_budget");
        return budget == null ? null : new AssetBudget(budget);
    }

    /** A placement group's asset setting ("assets": {group: {...}}), or null. */
    public final ServingAsset getAsset(String groupId) {
        JSONObject assets = json.optJSONObject("assets");
        JSONObject asset = assets == null || groupId == null ? null : assets.optJSONObject(groupId);
        return asset == null ? null : new ServingAsset(asset);
    }

    /** The placements served ("placements"); empty when the config names none, which serves all. */
    public final Set<String> getPlacementSet() {
        Set<String> placements = new HashSet<String>();
        JSONArray jPlacements = json.optJSONArray("placements");
        for (int i = 0; jPlacements != null && i < jPlacements.length(); i++) {
            placements.add(jPlacements.optString(i));
        }
        return placements;
    }

    /** Where (ms) in a video its cover frame is taken ("cover_frame_ms"). */
    public final long getCoverFramePosition() {
        return json.optLong("cover_frame_ms", 1000L);
    }

    /** Campaign ids not to serve ("excluded_ids"). */
    public final List<String> getExcludedIds() {
        List<String> ids = new ArrayList<String>();
        JSONArray jIds = json.optJSONArray("excluded_ids");
        for (int i = 0; jIds != null && i < jIds.length(); i++) {
            ids.add(jIds.optString(i));
        }
        return ids;
    }

    /** How long (ms) an ad request may take ("request_timeout", default 30 s). */
    public final long getRequestTimeout() {
        return json.optLong("request_timeout", 30000L);
    }

    /** Ad units scoring below this are not prefetched ("min_score"). */
    public final double getMinScore() {
        return json.optDouble("min_score", 0.0);
    }

    /** Added to a unit's fills and requests when it is scored ("score_smoothing"). */
    public final double getScoreSmoothing() {
        return json.optDouble("score_smoothing", 1.0);
    }
}
