package com.elderix.sdk.core;

import com.elderix.sdk.budget.AssetBudget;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.policy.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks the campaign for a placement from the loaded ad list and counts what each placement group
 * served in the session: a group is capped once it served its "max" (placement hierarchy) ads.
 */
final class CampaignSelector {
    private List<Campaign> campaigns = new ArrayList<Campaign>();
    private CampaignStore store;
    private Set<String> placements = new HashSet<String>();
    private final Map<String, Integer> served = new HashMap<String, Integer>();
    private final Set<String> deliveries = new HashSet<String>();

    /** The ad ids ("ad_id") of these campaigns, the list that capping checks ads against. */
    static List<String> adIdsOf(List<Campaign> campaigns) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; campaigns != null && i < campaigns.size(); i++) {
            ids.add(String.valueOf(campaigns.get(i).getAdId()));
        }
        return ids;
    }

    /** A session starts: the groups' counts begin again. */
    final synchronized void start() {
        served.clear();
        deliveries.clear();
    }

    final synchronized void stop() {
        served.clear();
        deliveries.clear();
    }

    final synchronized void load(List<Campaign> campaigns, CampaignStore store, Set<String> placements) {
        this.campaigns = campaigns == null ? new ArrayList<Campaign>() : new ArrayList<Campaign>(campaigns);
        this.store = store;
        this.placements = placements;
    }

    final synchronized boolean isCapped(String groupId) {
        AssetGroup group = findGroup(groupId);
        int max = group == null ? 0 : group.getConfig().optInt("max", 0);
        Integer count = served.get(groupId);
        return max > 0 && count != null && count >= max;
    }

    /**
     * The best campaign for the placement, READY ones first, then by priority and weight: valid, in
     * one of the placement's groups, not excluded, in the ad list, in its schedule and targeted at
     * the geo id; a booked kind already delivered to this request is skipped. A READY pick counts
     * for the group when record is set. Null when none fits.
     */
    final synchronized Campaign select(long now, String requestId, String placementId, int index, int geoId, int maxCount, boolean record,
                                       AssetBudget budget, Marker marker, List<String> adIds, List<String> excludedIds) {
        AssetGroup group = store == null ? null : store.findAssetGroup(placementId);
        if (group == null || (!placements.isEmpty() && !placements.contains(placementId))) {
            return null;
        }
        Campaign best = null;
        for (Campaign c : campaigns) {
            if (!c.isValid() || !Arrays.asList(c.getGroups()).contains(group.getName())
                    || (excludedIds != null && excludedIds.contains(c.getId()))
                    || (c.getAdId() != 0 && adIds != null && !adIds.contains(String.valueOf(c.getAdId())))
                    || deliveries.contains(requestId + "_" + c.getUnitKind())
                    || !CampaignFilter.isInActiveSchedule(c, now) || !CampaignFilter.isEligibleForSlot(c, geoId)) {
                continue;
            }
            if (best == null || better(c, best)) {
                best = c;
            }
        }
        if (best != null && record && best.getStatus() == AdType.READY) {
            count(group.getName());
        }
        return best;
    }

    /** A booked campaign delivered to a waiting stream request, under the request id and its kind. */
    final synchronized void recordDelivery(long now, Campaign campaign, String key) {
        deliveries.add(key);
        for (String groupId : campaign.getGroups()) {
            count(groupId);
        }
    }

    private static boolean better(Campaign c, Campaign best) {
        boolean ready = c.getStatus() == AdType.READY;
        if (ready != (best.getStatus() == AdType.READY)) {
            return ready;
        }
        if (c.getPriority() != best.getPriority()) {
            return c.getPriority() > best.getPriority();
        }
        return c.getWeight() > best.getWeight();
    }

    private void count(String groupId) {
        Integer count = served.get(groupId);
        served.put(groupId, count == null ? 1 : count + 1);
    }

    private AssetGroup findGroup(String groupId) {
        for (int i = 0; store != null && i < store.getGroups().size(); i++) {
            if (store.getGroups().get(i).getName().equals(groupId)) {
                return store.getGroups().get(i);
            }
        }
        return null;
    }
}
