package com.elderix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.model.actions.Action;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.component.Components;
import com.elderix.sdk.model.unit.AdUnit;
import com.elderix.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One campaign of an ad list, kept as its JSON:
 * {"id", "ad_id", "type" (AdType), "format" (AdModelUtil), "weight", "lifecycle_cap" (-1 unlimited), "quota" (-1 unlimited),
 * "served_count", "impression_count", "last_shown_time", "blocked", "ad_group": {...},
 * "schedule": {...} (DisplaySchedule), "tags": [...] (TagGroups), "assets": {key: {...}} (AssetKey; an
 * asset's "type" is IMAGE, VIDEO or TEXT),
 * "triggers": [...] (TriggerResponse)}. It is parcelled as that JSON.
 */
public final class Campaign implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CampaignCreator();

    private final JSONObject json;
    private final String id;
    private final AdType adType;
    private final AdGroup adGroup;
    private final DisplaySchedule schedule;
    private final TagGroups tagGroups;
    private final AssetMap assets = new AssetMap();
    private final List<TriggerResponse> triggers = new ArrayList<TriggerResponse>();
    private int priority;

    private Campaign(JSONObject json) {
        this.json = json;
        this.id = json.optString("id", null);
        AdType type = null;
        try {
            type = AdType.valueOf(json.optString("type", AdType.STANDARD.name()));
        } catch (IllegalArgumentException e) {
            Logger.warn("Unknown campaign type %s", json.optString("type"));
        }
        this.adType = type;
        this.adGroup = new AdGroup(json.optJSONObject("ad_group"));
        JSONObject sched = json.optJSONObject("schedule");
        this.schedule = sched == null ? null : DisplaySchedule.fromJson(sched);
        this.tagGroups = TagGroups.fromJson(json);
        JSONObject jAssets = json.optJSONObject("assets");
        if (jAssets != null) {
            for (AssetKey key : AssetKey.values()) {
                JSONObject a = jAssets.optJSONObject(key.jsonKey());
                if (a != null) {
                    String assetType = a.optString("type");
                    assets.put(key, "VIDEO".equals(assetType) ? VideoAsset.fromJson(id, key.jsonKey(), a)
                            : "TEXT".equals(assetType) ? TextAsset.fromJson(id, key.jsonKey(), a)
                            : ImageAsset.fromJson(id, key.jsonKey(), a));
                }
            }
        }
        JSONArray jTriggers = json.optJSONArray("triggers");
        if (jTriggers != null) {
            for (int i = 0; i < jTriggers.length(); i++) {
                TriggerResponse r = jTriggers.optJSONObject(i) == null ? null : TriggerResponse.fromJson(jTriggers.optJSONObject(i));
                if (r != null) {
                    triggers.add(r);
                }
            }
        }
    }

    Campaign(Parcel in) {
        this(readJson(in.readString()));
        this.priority = in.readInt();
    }

    private static JSONObject readJson(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static Campaign fromJson(JSONObject json) {
        return json == null ? null : new Campaign(json);
    }

    /**
     * A campaign needs an id, a known type and a schedule that parsed.
     */
    public final boolean isValid() {
        return !invalid && id != null && id.length() > 0 && adType != null && schedule != null;
    }

    public final String getId() {
        return id;
    }

    public final int getAdId() {
        return json.optInt("ad_id");
    }

    /** The campaign's tracking labels (LEVEL1..4, SLICER1) for the viewability tracker. */
    public final JSONObject getTrackingInfo() {
        JSONObject info = json.optJSONObject("tracking_info");
        return info != null ? info : new JSONObject();
    }

    /** The card format ("format"), which picks the view that shows the campaign; null if unknown. */
    public final AdModelUtil getFormat() {
        try {
            return AdModelUtil.valueOf(json.optString("format"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final AdType getAdType() {
        return adType;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final AdGroup getAdGroup() {
        return adGroup;
    }

    public final DisplaySchedule getTargeting() {
        return schedule;
    }

    public final TagGroups getTagGroups() {
        return tagGroups;
    }

    public final long getStartTime() {
        return schedule.getStartDate();
    }

    public final long getEndTime() {
        return schedule.getEndDate();
    }

    public final boolean isScheduledAt(int day, int hour) {
        return schedule.isSlotEnabled(day, hour);
    }

    public final int getWeight() {
        return json.optInt("weight", -1);
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setAdListRef(String ref) {
        put("ad_list_ref", ref);
    }

    public final int getLifecycleCap() {
        return json.optInt("lifecycle_cap", -1);
    }

    public final int getRemainingQuota() {
        return json.optInt("quota", -1);
    }

    public final int getServedCount() {
        return json.optInt("served_count", 0);
    }

    public final int getImpressionCount() {
        return json.optInt("impression_count", 0);
    }

    public final long getLastShownTime() {
        return json.optLong("last_shown_time", 0L);
    }

    public final boolean isBlocked() {
        return json.optBoolean("blocked", false);
    }

    public final AssetMap getAssets() {
        return assets;
    }

    public final Asset getAsset(AssetKey key) {
        return assets.get(key);
    }

    public final boolean hasAsset(AssetKey key) {
        return assets.containsKey(key);
    }

    /** Whether any of the campaign's triggers answers this event. */
    public final boolean hasEvent(TriggerType type) {
        JSONArray jTriggers = json.optJSONArray("triggers");
        for (int i = 0; jTriggers != null && i < jTriggers.length(); i++) {
            JSONObject t = jTriggers.optJSONObject(i);
            if (t != null && type.name().equals(t.optString("type"))) {
                return true;
            }
        }
        return false;
    }

    public final void putAsset(AssetKey key, Asset asset) {
        assets.put(key, asset);
    }

    /**
     * The first response for this trigger key and type, or null.
     */
    public final TriggerResponse getTriggerResponse(String triggerKey, TriggerType type) {
        for (TriggerResponse r : triggers) {
            if (r.matches(triggerKey, type)) {
                return r;
            }
        }
        return null;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeInt(priority);
    }

    /** Whether the campaign's video starts a new round when it ends ("repeat"). */
    public final boolean isRepeat() {
        return json.optBoolean("repeat", false);
    }

    /** The share of views that are measured for viewability ("probability"), -1 when not set. */
    public final double getProbability() {
        return json.optDouble("probability", -1.0);
    }

    /** The campaign's place in its ad list ("sequence"). */
    public final int getSequence() {
        return json.optInt("sequence", 0);
    }

    /** What a tap on the card does ("action"), or null. */
    public final Action getAction() {
        JSONObject action = json.optJSONObject("action");
        return action == null ? null : new Action(action);
    }

    /** Whether the card setting is given ("units"). */
    public final boolean hasUnit(AdUnit unit) {
        JSONObject units = json.optJSONObject("units");
        return units != null && units.has(unit.name());
    }

    public final double getUnitValue(AdUnit unit) {
        JSONObject units = json.optJSONObject("units");
        return units == null ? 0 : units.optDouble(unit.name(), 0);
    }

    public final boolean getUnitFlag(AdUnit unit) {
        JSONObject units = json.optJSONObject("units");
        return units != null && units.optBoolean(unit.name(), false);
    }

    /** The card's extra parts ("components"). */
    public final Components getComponents() {
        return new Components(json.optJSONObject("components"));
    }

    private boolean invalid;

    /** Marks the campaign unusable (false), e.g. when its files fail to process; isValid then fails. */
    public final void setValid(boolean valid) {
        this.invalid = !valid;
    }

    /** Where the campaign stands in the repository ("status": READY once its files are in, NEED_CREATIVE when they fail a check); null before. */
    public final AdType getStatus() {
        try {
            return json.has("status") ? AdType.valueOf(json.optString("status")) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final void setStatus(AdType status) {
        put("status", status == null ? null : status.name());
    }

    /** The ad unit the campaign came from ("unit_id"), -1 for none. */
    public final int getAdUnitId() {
        return json.optInt("unit_id", -1);
    }

    /** The provider whose script delivered the campaign. */
    public final int getProviderId() {
        return json.optInt("provider_id", -1);
    }

    public final void setProviderId(int providerId) {
        put("provider_id", providerId);
    }

    public final void setLastShownTime(long time) {
        put("last_shown_time", time);
    }

    public final void setImpressionCount(int count) {
        put("impression_count", count);
    }

    public final void setServedCount(int count) {
        put("served_count", count);
    }

    public final void setClickCount(int count) {
        put("click_count", count);
    }

    public final void setRemainingQuota(int quota) {
        put("quota", quota);
    }

    public final UnitKind getUnitKind() {
        try {
            return UnitKind.valueOf(json.optString("unit_kind", UnitKind.CPM.name()));
        } catch (IllegalArgumentException e) {
            return UnitKind.CPM;
        }
    }

    /** A booked campaign is completed once its quota is used up. */
    public final boolean isCompleted() {
        return getRemainingQuota() == 0;
    }

    /** The placement groups the campaign serves ("groups"). */
    public final String[] getGroups() {
        JSONArray jGroups = json.optJSONArray("groups");
        String[] groups = new String[jGroups == null ? 0 : jGroups.length()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = jGroups.optString(i);
        }
        return groups;
    }

    public final int getDownloadPriority() {
        return json.optInt("download_priority", 0);
    }

    /** Counts a serve at this time: the served count and the last shown time that capping reads. */
    public final void markFired(long now) {
        put("served_count", getServedCount() + 1);
        put("last_shown_time", now);
    }

    /** The creative shown ("creative_id"); the campaign's id when the list gives none. */
    public final String getCreativeId() {
        return json.optString("creative_id", id);
    }

    /** The key a user's block is kept under ("campaign_key"); the campaign's id when not given. */
    public final String getCampaignKey() {
        return json.optString("campaign_key", id);
    }

    /** How the campaign came in ("mode"): -1 a preload ahead of any request, 0 a request's. */
    public final int getMode() {
        return json.optInt("mode", 0);
    }

    public final JSONObject getExtra() {
        return json.optJSONObject("extra");
    }

    /** Whether each occurrence of the event counts, not only its first ("repeatable": [types]). */
    public final boolean isRepeatable(TriggerType type) {
        JSONArray types = json.optJSONArray("repeatable");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (type.name().equals(types.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The bytes of the campaign's asset files that are in the SDK's storage. */
    public final long getTotalFileSize(android.content.Context context) {
        long total = 0L;
        String root = com.elderix.sdk.util.FileStorage.getInstance(context).getRootPath();
        for (Asset asset : assets.values()) {
            if (asset.getFileName() != null) {
                total += new java.io.File(root + asset.getFileName()).length();
            }
        }
        return total;
    }
}
