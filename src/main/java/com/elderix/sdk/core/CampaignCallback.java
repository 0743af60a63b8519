/*
 * Wraps a campaign's cooldown end as an Expirable: the key comes from the campaign id, expiry is
 * checked against a fixed deadline, and reset returns the campaign to the manager's
 * dispatchCampaign.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.policy.Expirable;

/**
 * The end of a served campaign's cooldown: the campaign goes to the requests waiting for it.
 */
final class CampaignCallback implements Expirable {
    final CampaignRequestManager manager;
    final Campaign campaign;
    final long deadline;

    CampaignCallback(CampaignRequestManager manager, Campaign campaign, long deadline) {
        this.manager = manager;
        this.campaign = campaign;
        this.deadline = deadline;
    }

    @Override
    public final String getKey() {
        // Two callbacks for the same campaign id get the same key.
        return "cooldown_" + campaign.getId();
    }

    @Override
    public final long getTimeout() {
        return deadline;
    }

    @Override
    public final boolean isExpired(long timestamp) {
        // Inclusive: a timestamp equal to the deadline already counts as expired.
        return timestamp >= deadline;
    }

    @Override
    public final void reset() {
        manager.dispatchCampaign(campaign);
    }
}
