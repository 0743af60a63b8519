package com.elderix.sdk.common;

import android.os.Bundle;

import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.model.actions.TriggerResponse;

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
        b.putString("trigger_type", event.type.name());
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
}
