package com.elderix.sdk.common;

import android.os.Bundle;

import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Builds the bundles the SDK posts on its event bus.
 */
public final class CampaignJsonUtils {
    private CampaignJsonUtils() {
    }

    /**
     * An AD_EVENT bundle for a fired trigger and the response it gets.
     */
    public static Bundle toBundle(TriggerEvent event, TriggerResponse response) {
        Bundle b = new Bundle();
        b.putInt("type", EventType.AD_EVENT.ordinal());
        b.putInt("ad_event_type", event.type.ordinal());
        b.putString("tracking_source", event.source);
        b.putInt("can_tracking", event.isEnabled ? 1 : 0);
        b.putString("trigger_key", event.triggerKey);
        if (event.campaign != null) {
            b.putString("campaign_id", event.campaign.getId());
        }
        b.putString("placement", event.tag);
        b.putString("token", event.source);
        b.putString("label", event.label);
        b.putParcelable("response", response);
        return b;
    }

    /**
     * A VIDEO_VIEW bundle: the playback reached position (ms), percent of the video; the
     * campaign's VIDEO_VIEW response, if any, runs with it. skipExternal leaves out the external
     * tracking (the viewability tracker reports the video itself).
     */
    public static Bundle toBundle(String token, String placement, boolean impressed, Campaign campaign, int attempt,
                                  int position, int percent, boolean skipExternal) {
        Bundle b = new Bundle();
        b.putInt("type", EventType.VIDEO_VIEW.ordinal());
        b.putString("token", token);
        b.putString("tracking_source", token);
        b.putString("placement", placement);
        b.putBoolean("impressed", impressed);
        b.putString("campaign_id", campaign.getId());
        b.putInt("ad_id", campaign.getAdId());
        b.putInt("attempt", attempt);
        b.putInt("position", position);
        b.putInt("percent", percent);
        b.putBoolean("skip_external_tracking", skipExternal);
        b.putParcelable("response", campaign.getTriggerResponse("*", TriggerType.VIDEO_VIEW));
        return b;
    }

    public static boolean isExternalTrackingSkipped(Bundle b) {
        return b.getBoolean("skip_external_tracking", false);
    }

    /** An AD_EVENT bundle as an event of the log. */
    public static JSONObject toEventJson(Bundle b) {
        JSONObject json = new JSONObject();
        put(json, JsonKeys.CAMPAIGN_ID, b.getString("campaign_id"));
        put(json, "placement", b.getString("placement"));
        put(json, "token", b.getString("token"));
        put(json, "trigger_key", b.getString("trigger_key"));
        put(json, "label", b.getString("label"));
        return json;
    }

    /** An AD_EVENT bundle as the tracking event sent for it: the event with its source. */
    public static JSONObject toTrackingJson(Bundle b) {
        JSONObject json = toEventJson(b);
        put(json, "tracking_source", b.getString("tracking_source"));
        return json;
    }

    public static JSONObject toVideoViewEventJson(Bundle b) {
        JSONObject json = new JSONObject();
        put(json, JsonKeys.CAMPAIGN_ID, b.getString("campaign_id"));
        put(json, "placement", b.getString("placement"));
        put(json, "token", b.getString("token"));
        put(json, "attempt", b.getInt("attempt"));
        put(json, "position", b.getInt("position"));
        put(json, "percent", b.getInt("percent"));
        put(json, "impressed", b.getBoolean("impressed"));
        return json;
    }

    public static JSONObject toVideoViewTrackingJson(Bundle b) {
        JSONObject json = toVideoViewEventJson(b);
        put(json, "tracking_source", b.getString("tracking_source"));
        return json;
    }

    /** The preload event of a campaign whose assets came in ahead of a request. */
    public static JSONObject buildPreloadEvent(Campaign campaign) {
        JSONObject json = new JSONObject();
        put(json, JsonKeys.CAMPAIGN_ID, campaign.getId());
        put(json, "ad_id", campaign.getAdId());
        return json;
    }

    /** The load event of a campaign that became ready for a request. */
    public static JSONObject buildLoadEvent(Campaign campaign) {
        return buildPreloadEvent(campaign);
    }

    public static void putLong(JSONObject json, String key, long value) {
        put(json, key, value);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
