/*
 * Wraps either a CampaignConfig entry with a weight or a Campaign for ranking by
 * CandidateComparator. Each getter reads the campaign when one is set, else the entry.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.campaign.CampaignConfig;
import com.elderix.sdk.model.Campaign;

import java.util.Set;

final class RankedCandidate
{
    CampaignConfig entry;
    Campaign campaign;
    double weight;

    public RankedCandidate(final CampaignConfig entry, final double weight) {
        this.entry = null;
        this.campaign = null;
        // weight stays 1.0 for campaign-backed candidates.
        this.weight = 1.0;
        this.entry = entry;
        this.weight = weight;
    }

    public RankedCandidate(final Campaign campaign) {
        this.entry = null;
        this.campaign = null;
        this.weight = 1.0;
        this.campaign = campaign;
    }

    public final int getPriority() {
        return this.campaign != null ? this.campaign.getPriority() : this.entry.type;
    }

    public final int getScore() {
        // The double ratio or weight is truncated, so 2.7 becomes 2.
        return (int)(this.campaign != null ? this.campaign.getWeight() : this.entry.ratio);
    }

    public final int getLimit() {
        return this.campaign != null ? this.campaign.getRemainingQuota() : this.entry.retryCount;
    }

    public final long getExpiry() {
        // Config entries have no expiry and report 0.
        return this.campaign != null ? this.campaign.getEndTime() : 0L;
    }

    public final Set<String> getSegments() {
        return this.campaign != null ? this.campaign.getAdGroup().getSegments() : this.entry.geo.getSegments();
    }
}
