package com.elderix.sdk.config;

import java.util.List;
import java.util.ArrayList;
import org.json.JSONArray;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.budget.AssetTimeline;
import com.elderix.sdk.budget.AssetBudget;
import android.content.Context;
import android.provider.Settings;

import android.content.SharedPreferences;

import com.elderix.sdk.core.BundleReceiver;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.util.Logger;
import android.os.Bundle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.model.TagSetting;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.LogLevel;
import com.elderix.sdk.util.TimeSource;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's switches. waitForDownload makes CacheValidator wait for a download in progress instead of
 * checking a finished file's checksum; debugMode shows each config stage as a toast.
 * An instance is the SDK's state for one app: its context and clock, the device's ids (the SDK's own
 * device id, kept in the cache, the Android id and the advertising id that the system settings
 * "advertising_id" and "limit_ad_tracking" hold where the device has them), and the config that
 * ConfigUpdater fetches: the serving config, geo info, placement hierarchy and tag setting, each
 * written to the cache when it arrives and read back from it at start. A part is due again when
 * ConfigReader finds it expired, or after setNeeds... (a forced update). The assets zip counts as
 * ready when its version ("Y" in the settings) is the serving config's.
 */
public final class SdkConfig implements BundleReceiver {
    public static boolean waitForDownload = false;
    public static boolean debugMode = false;
    /** Debug logs of the viewability tracker's video trackers. */
    public static boolean moatVideoOption = false;
    public static boolean useCustomLogLevel = false;
    public static LogLevel customLogLevel = LogLevel.OFF;
    /** Debug logs of the ad scheduling (AdPlayController) and the overlay. */
    public static boolean logEnabled = false;
    /** Video cards draw on a SurfaceView instead of a TextureView. */
    public static boolean useSurfaceView = false;
    /** Asset failures go to the error reporter. */
    public static boolean REPORT_ERRORS = false;
    /** Geo info expires by age alone, without targeting or a geo server in the serving config. */
    public static boolean alwaysCheckGeo = false;

    private final Context context;
    private final EventBus eventBus;
    /** 1 in test mode (the host's testMode), 0 live, -1 not given. */
    private int mode;
    private final FileCache fileCache;
    private final TimeSource timeSource = new TimeSource();
    private final String deviceId;
    private GeoInfo geoInfo;
    private final ConfigReader reader;
    private final SharedPreferences settings;
    private ServingConfig servingConfig;
    private CampaignStore campaignStore;
    private TagSetting tagSetting;
    private boolean needsGeo;
    private boolean needsServing;
    private boolean needsPlacement;
    private boolean completed;

    public SdkConfig(Context context, EventBus eventBus, int mode, FileCache fileCache) {
        this.context = context;
        this.eventBus = eventBus;
        this.mode = mode;
        this.fileCache = fileCache;
        String id = fileCache.readFile(".device_id");
        if (HashUtils.isBlank(id)) {
            id = UUID.randomUUID().toString();
            fileCache.saveToPath(".device_id", id);
        }
        this.deviceId = id.trim();
        this.reader = new ConfigReader(fileCache);
        this.settings = context.getSharedPreferences("elderix_sdk", Context.MODE_PRIVATE);
        this.geoInfo = reader.readGeoInfo();
        // Without geo info the ad source cannot load: the first update with a geo server fetches it.
        this.needsGeo = this.geoInfo == null;
        this.servingConfig = reader.readServingConfig();
        this.campaignStore = reader.readPhConfig();
        this.tagSetting = reader.readTagSetting();
    }

    public final String getCrystalId() {
        return DeviceUtils.getCrystalId(context);
    }

    public final ServingConfig getServingConfig() {
        return servingConfig;
    }

    public final CampaignStore getCampaignStore() {
        return campaignStore;
    }

    public final String getGeoUrl() {
        return servingConfig == null ? null : servingConfig.getGeoConfig();
    }

    public final String getPlacementHierarchyUrl() {
        return servingConfig == null ? null : servingConfig.getPlacementUrl();
    }

    public final String getSourceKey() {
        return servingConfig == null ? null : servingConfig.getSourceKey();
    }

    public final boolean needsServingUpdate() {
        return reader.isServingExpired(timeSource.now(), servingConfig, needsServing);
    }

    public final boolean needsGeoUpdate() {
        return needsGeo && getGeoUrl() != null || reader.isGeoExpired(timeSource.now(), servingConfig, false);
    }

    public final boolean needsPlacementUpdate() {
        return getPlacementHierarchyUrl() != null && (needsPlacement || campaignStore == null);
    }

    public final boolean needsTagSetting() {
        return servingConfig != null && !HashUtils.isBlank(servingConfig.getTagUrl()) && tagSetting == null;
    }

    public final boolean needsAudienceUserTag() {
        return reader.isAudienceExpired(timeSource.now(), servingConfig, false, false);
    }

    public final void setNeedsGeo(boolean needs) {
        this.needsGeo = needs;
    }

    public final void setNeedsServing(boolean needs) {
        this.needsServing = needs;
    }

    public final void setNeedsPlacement(boolean needs) {
        this.needsPlacement = needs;
    }

    /** An update run finished (true) or was started again (false). */
    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public final boolean updateServing(JSONObject json) {
        ServingConfig config = ServingConfig.fromJson(json);
        if (config == null || !fileCache.saveToPath(".serving_cfg", json.toString())) {
            return false;
        }
        this.servingConfig = config;
        this.needsServing = false;
        announce(EventType.DATA_SERVING_CFG_CHANGED);
        return true;
    }

    public final boolean updateGeo(JSONObject json) {
        if (!fileCache.saveToPath(".geographic_info", json.toString())) {
            return false;
        }
        this.geoInfo = GeoInfo.fromJson(json);
        this.needsGeo = false;
        return true;
    }

    public final boolean updatePlacementHierarchy(JSONObject json) {
        if (!fileCache.saveToPath(".ph_cfg", json.toString())) {
            return false;
        }
        this.campaignStore = CampaignStore.fromJson(json);
        this.needsPlacement = false;
        announce(EventType.DATA_PH_CFG_CHANGED);
        return true;
    }

    public final boolean updateTagSetting(JSONObject json) {
        if (!fileCache.saveToPath(".tag_setting", json.toString())) {
            return false;
        }
        this.tagSetting = TagSetting.fromJson(json);
        return true;
    }

    public final void put(String key, long value) {
        settings.edit().putLong(key, value).apply();
        if ("Y".equals(key) && isAssetsReady()) {
            announce(EventType.DATA_ASSET_READY);
        }
    }

    /** Tells the SDK's parts that a piece of the config changed. */
    private void announce(EventType type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        eventBus.publish(bundle);
    }

    /** The version of the assets zip last unpacked. */
    public final long getLocalVersion() {
        return settings.getLong("Y", 0L);
    }

    public final void resetLocalVersion() {
        put("Y", 0L);
    }

    public final boolean isAssetsReady() {
        return servingConfig != null && servingConfig.getVersion() != 0L && getLocalVersion() == servingConfig.getVersion();
    }

    public final Context getContext() {
        return context;
    }

    public final TimeSource getTimeSource() {
        return timeSource;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final boolean isTestMode() {
        return mode == 1;
    }

    public final String getIdfa() {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public final String getIdfaMd5() {
        return HashUtils.md5(getIdfa());
    }

    public final String getIdfaSha1() {
        return HashUtils.sha1(getIdfa());
    }

    public final boolean isDoNotTrack() {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }

    public final String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final String getAndroidIdMd5() {
        return HashUtils.md5(getAndroidId());
    }

    public final String getGeoGroupId() {
        return geoInfo == null ? null : geoInfo.getGroupId();
    }

    public final int getGeoId() {
        return geoInfo == null ? 0 : geoInfo.getId();
    }

    public final String getIp() {
        return geoInfo == null ? null : geoInfo.getIp();
    }

    public final String getIpv6() {
        return geoInfo == null ? null : geoInfo.getIpv6();
    }

    private Campaign previewCampaign;
    private long serverTimeOffset;
    private boolean forcedSourceRefresh;
    private List<String> geoTags = new ArrayList<String>();
    private List<String> audienceTags = new ArrayList<String>();

    /** The campaign a preview link opened, served alone in preview mode. */
    public final Campaign getPreviewCampaign() {
        return previewCampaign;
    }

    public final void setPreviewCampaign(Campaign campaign) {
        this.previewCampaign = campaign;
    }

    /** The ad server's clock minus this device's, in ms. */
    public final void setServerTimeOffset(long offset) {
        this.serverTimeOffset = offset;
    }

    public final long getServerTimeOffset() {
        return serverTimeOffset;
    }

    // The host's and the SDK's own settings: kept in the settings file, with the session's id,
    // preview mode and the request counts not yet saved.
    private final String sessionId = UUID.randomUUID().toString();
    private boolean previewMode;
    private final Map<String, Integer> adCounts = new HashMap<String, Integer>();

    /** The events SdkConfig follows: at a session's end and at shutdown it saves its counts. */
    @Override
    public final java.util.List<EventType> getEventTypes() {
        return Arrays.asList(EventType.SESSION_END, EventType.SDK_SHUT_DOWN);
    }

    @Override
    public final void receive(Bundle bundle) {
        save();
    }

    public final int getBitmapCacheSize(int defaultSize) {
        return settings.getInt("bitmap_cache_size", defaultSize);
    }

    public final void setBitmapCacheSize(int size) {
        settings.edit().putInt("bitmap_cache_size", size).apply();
    }

    public final boolean isAdPlayEnabled() {
        return servingConfig == null || servingConfig.isAdPlayEnabled();
    }

    /** Whether the serving config is there and turns ads on, so that the ad list may be loaded. */
    public final boolean isAdListEnabled() {
        return servingConfig != null && servingConfig.isEnabled();
    }

    public final boolean isEnabled() {
        return isAdListEnabled();
    }

    public final void setTestMode(boolean testMode) {
        this.mode = testMode ? 1 : 0;
    }

    /** Whether the config has come in: the serving config and the placement hierarchy. */
    public final boolean isReady() {
        return servingConfig != null && campaignStore != null;
    }

    public final boolean isPreviewMode() {
        return previewMode;
    }

    public final void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public final String getSessionId() {
        return sessionId;
    }

    /** The app's id at the ad server. */
    public final String getLabel() {
        return getCrystalId();
    }

    public final String getEndpoint() {
        return SdkFlags.server;
    }

    public final int getLevel() {
        return Logger.getLevel().ordinal();
    }

    /** The campaigns allowed although blocked before: the serving config's "allowed_ids". */
    public final java.util.List<String> getAllowedIds() {
        return servingConfig == null ? new java.util.ArrayList<String>() : servingConfig.getAllowedIds();
    }

    public final boolean isCampaignAllowed(String campaignKey) {
        return !settings.getStringSet("blocked_campaigns", new HashSet<String>()).contains(campaignKey);
    }

    /** A campaign the user blocked is not served again. */
    public final void blockCampaign(String campaignKey) {
        Set<String> blocked = new HashSet<String>(settings.getStringSet("blocked_campaigns", new HashSet<String>()));
        blocked.add(campaignKey);
        settings.edit().putStringSet("blocked_campaigns", blocked).apply();
    }

    /** A numbered option of the host (20: a test device, "Y" or "N"). */
    public final void setOption(int option, String value) {
        settings.edit().putString("option_" + option, value).apply();
    }

    public final String getValue(int option, String defaultValue) {
        return settings.getString("option_" + option, defaultValue);
    }

    /** The host's settings (AdSdkManager.updateConfig), handed to the ads as their extras. */
    public final void updateSettings(JSONObject hostSettings) {
        settings.edit().putString("host_settings", hostSettings == null ? "{}" : hostSettings.toString()).apply();
    }

    public final JSONObject getExtras() {
        try {
            return new JSONObject(settings.getString("host_settings", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The audience groups of the user, as the host set them; they go out with the ad requests. */
    public final void setAudienceTargeting(java.util.List<String> groups) {
        settings.edit().putStringSet("audience_groups", groups == null ? new HashSet<String>() : new HashSet<String>(groups)).apply();
        Bundle bundle = new Bundle();
        bundle.putInt("type", EventType.AUDIENCE_TARGETING_UPDATE.ordinal());
        eventBus.publish(bundle);
    }

    public final java.util.List<String> getTags() {
        return new java.util.ArrayList<String>(settings.getStringSet("audience_groups", new HashSet<String>()));
    }

    /** Whether a placement group may be shown: the serving config serves it (no list serves all). */
    public final boolean canShow(AssetGroup group) {
        return servingConfig == null || servingConfig.getPlacementSet().isEmpty()
                || servingConfig.getPlacementSet().contains(group.getName());
    }

    /** Adds request counts per group; true when any count changed. */
    public final synchronized boolean mergeAdCounts(Map<String, Integer> counts) {
        boolean changed = false;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() != 0) {
                Integer old = adCounts.get(e.getKey());
                adCounts.put(e.getKey(), (old == null ? settings.getInt("ad_count_" + e.getKey(), 0) : old) + e.getValue());
                changed = true;
            }
        }
        return changed;
    }

    public final synchronized int getAdCount(String group) {
        Integer count = adCounts.get(group);
        return count != null ? count : settings.getInt("ad_count_" + group, 0);
    }

    /** Writes the merged request counts to the settings. */
    public final synchronized void save() {
        SharedPreferences.Editor editor = settings.edit();
        for (Map.Entry<String, Integer> e : adCounts.entrySet()) {
            editor.putInt("ad_count_" + e.getKey(), e.getValue());
        }
        editor.apply();
    }

    /** Drops the config that came in, so that every part is fetched again. */
    public final void reset() {
        servingConfig = null;
        campaignStore = null;
        geoInfo = null;
        tagSetting = null;
        needsServing = needsGeo = needsPlacement = true;
        resetLocalVersion();
    }

    public final long getRequestTimeout() {
        return servingConfig == null ? 30000L : servingConfig.getRequestTimeout();
    }

    public final String getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }

    public final AssetBudget getAssetBudget() {
        return servingConfig == null ? null : servingConfig.getAssetBudget();
    }

    public final AssetTimeline getAssetTimeline() {
        return new AssetTimeline(settings);
    }

    /** A placement group by name, else the group that holds this placement, or null. */
    public final AssetGroup getAssetGroup(String groupId) {
        for (int i = 0; campaignStore != null && groupId != null && i < campaignStore.getGroups().size(); i++) {
            if (groupId.equals(campaignStore.getGroups().get(i).getName())) {
                return campaignStore.getGroups().get(i);
            }
        }
        return campaignStore == null || groupId == null ? null : campaignStore.findAssetGroup(groupId);
    }

    /** The user's targeting tags: the geo tags, then the audience tags. */
    public final List<String> getTargetingTags() {
        List<String> tags = new ArrayList<String>(geoTags);
        tags.addAll(audienceTags);
        return tags;
    }

    public final void setGeoTags(List<String> tags) {
        this.geoTags = tags;
    }

    public final boolean setAudienceTags(List<String> tags) {
        this.audienceTags = tags;
        return true;
    }

    /** Whether the ad source must be fetched again at the next check (its id changed). */
    public final boolean isForcedSourceRefresh() {
        return forcedSourceRefresh;
    }

    public final void setForcedSourceRefresh(boolean forced) {
        this.forcedSourceRefresh = forced;
    }

    /** Whether an update was asked for (setNeeds...) that the last run did not do. */
    public final boolean isPendingUpdate() {
        return needsGeo || needsServing || needsPlacement;
    }

    /** The user's audience group for the serving config request: the audience tags, comma-separated. */
    public final String getUserGroup() {
        return android.text.TextUtils.join(",", audienceTags);
    }

    /** The user's tags: the geo info's "tags". */
    public final List<String> getUserTags() {
        List<String> tags = new ArrayList<String>();
        JSONArray jTags = geoInfo == null ? null : geoInfo.getJson().optJSONArray("tags");
        for (int i = 0; jTags != null && i < jTags.length(); i++) {
            tags.add(jTags.optString(i));
        }
        return tags;
    }

    public final List<String> getExcludedIds() {
        return servingConfig == null ? new ArrayList<String>() : servingConfig.getExcludedIds();
    }

    /** Whether a group with no campaign at hand asks the providers for one ("flying_request"). */
    public final boolean needsFlyingRequest(AssetGroup group) {
        return group.getConfig().optBoolean("flying_request", true);
    }
}
