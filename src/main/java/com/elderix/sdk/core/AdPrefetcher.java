/*
 * Selects which ad campaigns and ad-unit placement entries to prefetch for each placement group,
 * and queues their image and video assets on the controller's download queue. Two kinds of pass
 * share the same selection steps. scheduleDynamicPrefetch and preLoad run a per-group pass.
 * reschedulePrefetch first runs a look-ahead pass over every group, unless the budget is
 * dynamic-only, and then repeats the per-group pass for each id in the controller's profile map.
 * Each pass ranks candidates in priority queues, drops those whose segments are already taken, and
 * spends slot counts from the asset budget. Download listeners record the unit in flight in shared
 * fields that later passes read, and shutDown sets a flag that turns every later pass into a log
 * line.
 */
package com.elderix.sdk.core;

import android.util.SparseBooleanArray;

import com.elderix.sdk.budget.AssetBudget;
import com.elderix.sdk.budget.AssetCount;
import com.elderix.sdk.budget.AssetQueue;
import com.elderix.sdk.budget.AssetTimeline;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.campaign.CampaignConfig;
import com.elderix.sdk.campaign.CampaignListener;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.CachedResource;
import com.elderix.sdk.DownloadComparator;
import com.elderix.sdk.DownloadListener;
import com.elderix.sdk.DownloadQueue;
import com.elderix.sdk.DownloadRequest;
import com.elderix.sdk.factory.ComponentFactory;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.DeliveryType;
import com.elderix.sdk.model.UnitKind;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.PrefetchPolicy;
import com.elderix.sdk.util.UnitUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * The public prefetch entry points and the download listeners lock this instance before they touch
 * downloadingUnit and downloadTask. refreshConfig and setAssetReady change their flags without the
 * lock.
 */
public final class AdPrefetcher {
    /**
     * Mirrors the serving config's enabled flag. While it is false, every prefetch entry point
     * only logs.
     */
    private boolean serving = false;
    /**
     * Per-group history of last show time and shown count, used to pick the budget slot and the
     * recency baseline for filtering. It stays null until refreshConfig finds a serving config.
     */
    private AssetTimeline assetTimeline = null;
    SdkController context = null;
    /**
     * Must be true, together with serving, before any pass queues work. It is read from config at
     * construction and later set through setAssetReady.
     */
    private boolean assetReady = false;
    /**
     * Once shutDown sets this, nothing in this class clears it, so every later prefetch call only
     * logs.
     */
    private boolean shutDown = false;

    /**
     * Campaign whose asset is downloading now. It is set in the listener's onStart and cleared on
     * completion or on a matching failure. Passes treat it as pending and book its ad unit id.
     */
    Campaign downloadingUnit = null;

    /**
     * Supplies the applier that runs on each chosen campaign before its assets are queued.
     */
    private ComponentFactory unitFetcher = null;
    /**
     * Task in flight, kept so stopDownloads and shutDown can cancel it.
     */
    CachedResource downloadTask = null;

    /**
     * refreshConfig runs only after context is assigned, because it reads the controller's config.
     */
    public AdPrefetcher(SdkController adStore) {
        this.unitFetcher = new ComponentFactory();
        this.context = adStore;
        this.refreshConfig();
        this.assetReady = this.context.getConfig().isAssetsReady();
    }

    /**
     * Both fields are updated only when a serving config exists; otherwise they keep their earlier
     * values. On a fresh instance that means serving stays false and assetTimeline stays null.
     */
    public final void refreshConfig() {
        SdkConfig config = this.context.getConfig();
        if (config != null && config.getServingConfig() != null) {
            this.serving = config.getServingConfig().isEnabled();
            this.assetTimeline = config.getAssetTimeline();
        }
    }

    public final void setAssetReady(boolean isReady) {
        this.assetReady = isReady;
    }

    /**
     * Outside sandbox mode this returns null, which makes containsString report false for every
     * group, so no group counts as whitelisted.
     */
    private String[] getWhitelist() {
        String[] whitelist = null;
        if (this.context.isSandboxMode()) {
            whitelist = this.context.getTagArray();
        }
        return whitelist;
    }

    /**
     * Linear scan with equals; a null key or a null array gives false. Example: key "a" in
     * {"b","a"} matches on the second item and returns true.
     */
    private static boolean containsString(String key, String[] set) {
        boolean found = false;
        if (key != null && set != null) {
            String[] items = set;
            int count = set.length;
            for (int i = 0; i < count; ++i) {
                String item = items[i];
                if (item.equals(key)) {
                    return true;
                }
            }

            return found;
        } else {
            return found;
        }
    }

    /**
     * Cancels the in-flight task but leaves downloadingUnit and downloadTask set; the task's
     * listener callbacks clear them. The controller is told the profile failed even when no task
     * was running.
     */
    public final synchronized void stopDownloads() {
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        this.context.notifyProfileFailed();
    }

    /**
     * A preDownloadCount of 0 lets the group's budget slot alone decide how many candidates to
     * take, with a floor of one.
     */
    public final synchronized void scheduleDynamicPrefetch(String id) throws IOException {
        this.prefetchForAsset(id, 0);
    }

    /**
     * The checks run in this order: shut down; serving, assetReady, queue, strategy and budget all
     * present; strategy available; budget not exhausted; at least one allowed asset type. A failed
     * strategy, budget or asset-type check pauses the queue, and test mode skips the budget and
     * asset-type checks.
     */
    private void prefetchForAsset(String id, int preDownloadCount) throws IOException {
        SdkConfig config = this.context.getConfig();
        DownloadQueue queue = this.context.getCache();
        DownloadStrategy dlStrategy = this.context.getSessionHelper();
        AssetBudget budget = config.getAssetBudget();
        List<Campaign> campaigns = this.context.getProfileStore().getAdList();
        List<CampaignConfig> campaignConfigs = this.context.getProfileStore().getPlacements();
        List<String> assetTags = config.getUserTags();
        if (this.shutDown) {
            Logger.debug("SDK shut down (dynamicPrefetch) ");
        } else if (this.serving && this.assetReady && queue != null && dlStrategy != null && budget != null) {
            // An unavailable download strategy pauses the queue and ends the pass before anything
            // is selected.
            if (dlStrategy.getStrategy() == DownloadStrategy.STATE_UNAVAILABLE) {
                queue.pause();
            } else {
                int retryCount = this.context.getRetryCount();
                boolean testMode = config.isTestMode();
                if (!testMode && PrefetchPolicy.isBudgetExhausted(retryCount, this.context.getContext(), budget)) {
                    queue.pause();
                } else {
                    List<AssetType> postProcessAssetTypes = PrefetchPolicy.getAllowedAssetTypes(budget, this.context.getMaxCount());
                    if (!testMode && (postProcessAssetTypes == null || postProcessAssetTypes.size() == 0)) {
                        queue.pause();
                    } else {
                        // The queue is resumed before candidates are gathered, so it stays resumed
                        // even when this pass ends up queuing nothing.
                        queue.resume();
                        int maxTimesAdShow = config.getGeoId();
                        long currentTime = config.getTimeSource().now();
                        AssetGroup assetGroup = config.getAssetGroup(id);
                        // An id with no asset group enqueues nothing, although the queue was
                        // already resumed above.
                        if (assetGroup != null) {
                            // The whitelist result becomes the first argument of every
                            // DownloadRequest built in this pass.
                            boolean whitelisted = containsString(id, this.getWhitelist());
                            AssetQueue assetQueue = budget.getQueue(id);
                            // For stream groups, CPH campaigns skip the group-membership test
                            // below.
                            boolean isStream = assetGroup.getDeliveryType() == DeliveryType.STREAM;
                            // Ordered by CandidateComparator. The initial capacity of 5 only sizes
                            // the queue and does not cap it.
                            PriorityQueue<RankedCandidate> candidateQueue = new PriorityQueue<>(5, new CandidateComparator());
                            // Keyed by ad unit id. A set key means a campaign for that ad unit is
                            // chosen, completed or in flight, so placement entries with the same
                            // key are not requested again.
                            SparseBooleanArray bookedDays = new SparseBooleanArray();
                            Set<String> tags = new HashSet<>();
                            for (String tag : assetTags) {
                                tags.add(tag);
                            }
                            // Campaign ids already waiting in the download queue. The in-flight
                            // campaign is added so its assets are not queued a second time.
                            Set<String> pendingUnits = queue.getPendingProfileIds();
                            synchronized (this) {
                                if (this.downloadingUnit != null) {
                                    pendingUnits.add(this.downloadingUnit.getId());
                                    if (this.downloadingUnit.getAdUnitId() != -1) {
                                        bookedDays.put(this.downloadingUnit.getAdUnitId(), true);
                                    }
                                }
                            }
                            // Segments claimed by accepted candidates. A later candidate sharing
                            // any segment with this set is dropped without using a slot.
                            Set<Object> usedSegments = new HashSet<>();

                            for (Campaign campaign : campaigns) {
                                if (!campaign.isValid()) {
                                    continue;
                                }
                                // In test mode the first valid campaign is the only candidate,
                                // taken without any time, group or filter check.
                                if (testMode) {
                                    candidateQueue.add(new RankedCandidate(campaign));
                                    break;
                                }

                                UnitKind unitKind = campaign.getUnitKind();
                                if (campaign.getAdType() != AdType.DISABLED) {
                                    // A completed booked campaign still books its ad unit, which
                                    // keeps placement entries for that unit out of this pass.
                                    if (campaign.getAdType() == AdType.BOOKED && campaign.isCompleted()) {
                                        if (campaign.getAdUnitId() != -1) {
                                            bookedDays.put(campaign.getAdUnitId(), true);
                                        }
                                        continue;
                                    }
                                    // Both ends of the flight window are inclusive, so a campaign
                                    // starting exactly at currentTime qualifies.
                                    if (campaign.getStartTime() <= currentTime && campaign.getEndTime() >= currentTime) {
                                        // stream CPH campaigns are not bound to the requested group
                                        if (!isStream || unitKind != UnitKind.CPH) {
                                            boolean inGroup = false;
                                            for (String group : campaign.getGroups()) {
                                                if (group.equals(id)) {
                                                    inGroup = true;
                                                    break;
                                                }
                                            }
                                            if (!inGroup) {
                                                continue;
                                            }
                                        }

                                        // Outside test mode, reserved campaigns of kind CPD or CPH
                                        // do not become candidates here; every other combination
                                        // goes on to the filters.
                                        if ((unitKind != UnitKind.CPD && unitKind != UnitKind.CPH) || campaign.getAdType() != AdType.RESERVED) {
                                            // Recency baseline for the frequency filter. A
                                            // campaign tied to an ad unit uses 0 instead of the
                                            // group's last show time.
                                            long lastTime = this.assetTimeline.getLastTime(id);
                                            if (campaign.getAdUnitId() != -1) {
                                                lastTime = 0L;
                                            }

                                            // In a session (retryCount 1), campaigns that need an
                                            // asset type the budget does not allow now are left
                                            // out; outside a session this test passes.
                                            if (!CampaignFilter.isFilteredOutDefault(campaign, currentTime, lastTime, maxTimesAdShow, CampaignSelector.adIdsOf(campaigns), this.context.getProfileStore().getFrequencyCapper()) && (retryCount != 1 || !PrefetchPolicy.matchesAssetTypes(postProcessAssetTypes, campaign)) && CampaignFilter.matchesAllTagGroups(campaign.getTagGroups(), tags)) {
                                                // Only a campaign that passes every filter books its
                                                // ad unit at this point.
                                                if (campaign.getAdUnitId() != -1) {
                                                    bookedDays.put(campaign.getAdUnitId(), true);
                                                }

                                                candidateQueue.add(new RankedCandidate(campaign));
                                            }
                                        }
                                    }
                                }
                            }

                            // Score settings are read once per pass. computeScore uses the weight
                            // and the smoothing, and entries scoring under minScore are dropped.
                            long now = this.context.getConfig().getTimeSource().now();
                            double scoreWeight = this.context.getServingConfig().getScoreWeight();
                            double minScore = this.context.getServingConfig().getMinScore();
                            double smoothing = this.context.getServingConfig().getScoreSmoothing();

                            for (CampaignConfig entry : campaignConfigs) {
                                // An entry qualifies when its key is not booked, currentTime is
                                // strictly after its start, its tag groups match, it is outside
                                // its frequency cap, it has a pending request or a cache that is
                                // not valid, and its score reaches minScore. In a session the
                                // asset-type test applies as it does for campaigns. The entry is
                                // added only if its urls contain the requested id.
                                if (!bookedDays.get(entry.retryCount) && currentTime > entry.startTime && CampaignFilter.matchesAllTagGroups(entry.placement, tags) && !CampaignFilter.isInFrequencyCap(entry.geo, now, this.context.getProfileStore().getFrequencyCapper()) && (this.context.getProfileStore().hasPendingRequest(entry) || !AdRepository.isCacheValid(entry)) && !(computeScore(scoreWeight, entry, smoothing) < minScore) && (retryCount != 1 || !UnitUtils.matchesAssetTypes(entry, postProcessAssetTypes))) {
                                    String[] groups = entry.urls;
                                    for (String group : groups) {
                                        if (group.equals(id)) {
                                            candidateQueue.add(new RankedCandidate(entry, smoothing));
                                            break;
                                        }
                                    }
                                }
                            }

                            // The slot is picked by the group's shown count plus its profile
                            // index. A missing slot gives quantity 0 and priority 0.
                            AssetCount assetCount = assetQueue.getSlot(this.assetTimeline.getShownCount(id) + this.context.getProfileIndex(id));
                            int quantity;
                            if (assetCount == null) {
                                quantity = 0;
                            } else {
                                quantity = assetCount.getQuantity();
                            }
                            int priority = assetCount == null ? 0 : assetCount.getPriority();
                            // Example: quantity 0 with preDownloadCount 3 gives 3; quantity 2 with
                            // preDownloadCount 0 gives 2; quantity 0 with 0 gives 1.
                            int maxCount = Math.max(quantity == 0 ? 1 : quantity, preDownloadCount);
                            double threshold = this.context.getServingConfig().getScoreThreshold();
                            RankedCandidate nextCandidate = candidateQueue.poll();
                            // Kept as a double and reduced by 1.0 for each filled slot.
                            double remaining = maxCount;

                            // Ends when the slots run out or the queue empties. Candidates still
                            // in the local queue are discarded with it.
                            while (remaining > 0.0 && nextCandidate != null) {
                                // An overlapping candidate is dropped without using a slot.
                                if (!Collections.disjoint(usedSegments, nextCandidate.getSegments())) {
                                    nextCandidate = candidateQueue.poll();
                                    continue;
                                }
                                usedSegments.addAll(nextCandidate.getSegments());
                                // A campaign candidate uses one slot even when it is reserved or
                                // already pending and nothing is queued for it.
                                if (nextCandidate.campaign != null) {
                                    Campaign campaign = nextCandidate.campaign;
                                    if (campaign.getAdType() != AdType.RESERVED && !pendingUnits.contains(campaign.getId())) {
                                        unitFetcher.getApplier().apply(context.getContext(), campaign);
                                        // One request object carries the whitelist flag, the slot
                                        // priority and the candidate's priority, and every task
                                        // for this campaign shares it.
                                        DownloadRequest dlRequest = new DownloadRequest(whitelisted, priority, nextCandidate.getPriority(), 0, campaign.getDownloadPriority(), 0);
                                        boolean hasPendingAsset = false;
                                        for (Map.Entry<AssetKey, Asset> assetEntry : campaign.getAssets().entrySet()) {
                                            Asset asset = assetEntry.getValue();
                                            // Assets whose download state is 4 are not queued
                                            // again; any other state gets a task.
                                            if (asset.isEnabled() && UnitUtils.getDownloadState(this.context.getContext(), asset) != 4) {
                                                CachedResource task = this.createDownloadTask(campaign, asset);
                                                // createDownloadTask returns null for assets other
                                                // than image or video, and for those lacking a url,
                                                // a file name or a size. Such assets do not count as
                                                // pending.
                                                if (task != null) {
                                                    task.setRequest(dlRequest);
                                                    queue.enqueue(task);
                                                    hasPendingAsset = true;
                                                }
                                            }
                                        }
                                        // With nothing to download, the unit is post-processed
                                        // right away. A failure marks it invalid, and only a valid
                                        // unit is reported ready, with true rather than the false
                                        // that onCompleted passes after a download.
                                        if (!hasPendingAsset) {
                                            if (!this.processUnit(campaign)) {
                                                campaign.setValid(false);
                                                Logger.debug("Post processing error");
                                            }
                                            if (campaign.isValid()) {
                                                context.onProfileReady(campaign, true);
                                            }
                                        } else {
                                            Logger.debug("Add dynamic downloader enqueue [%s][%d][%s]", id, campaign.getAdId(), campaign.getId());
                                        }
                                    }
                                    remaining -= 1.0;
                                    nextCandidate = candidateQueue.poll();
                                    continue;
                                }

                                // consecutive ad units share one slot until their combined score reaches the threshold
                                double combinedScore = 0.0;
                                while (true) {
                                    final CampaignConfig unitConfig = nextCandidate.entry;
                                    // Each new score fills only the share not yet covered.
                                    // Example: scores 0.5 then 0.4 give 0.5, then 0.5 + 0.4 × 0.5
                                    // = 0.7; with a threshold of 0.6 the run ends after the second
                                    // entry.
                                    combinedScore = computeScore(scoreWeight, unitConfig, smoothing) * (1.0 - combinedScore) + combinedScore;
                                    // Booking the key stops a second request for the same ad unit
                                    // within this pass. A request is registered only when none is
                                    // pending already.
                                    if (!bookedDays.get(unitConfig.retryCount)) {
                                        bookedDays.put(unitConfig.retryCount, true);
                                        if (!this.context.getProfileStore().hasPendingRequest(unitConfig)) {
                                            // The listener only logs the outcome of the fetch.
                                            context.getProfileStore().registerRequest(nextCandidate.entry, new CampaignListener() {
                                                @Override
                                                public final void onCampaignUpdated(Campaign unit) {
                                                    Logger.debug("Success to fetch ad unit provider id[%d], unit id[%d]", unitConfig.maxCount, unitConfig.retryCount);
                                                }

                                                @Override
                                                public final void onUpdate() {
                                                    Logger.debug("Fail to fetch ad unit");
                                                }
                                            });
                                        }
                                    }

                                    nextCandidate = candidateQueue.poll();
                                    // The run ends and uses one slot once the combined score
                                    // reaches the threshold, the queue runs out, or the next
                                    // candidate is a campaign. In that last case the campaign
                                    // stays in nextCandidate for the outer loop. Entries after the
                                    // first in a run are not checked against usedSegments.
                                    if (!(combinedScore < threshold) || nextCandidate == null || nextCandidate.campaign != null) {
                                        remaining -= 1.0;
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } else {
            Logger.debug("Sanity checks (dynamicPrefetch) : serving[%s] assetReady[%s]", this.serving, this.assetReady);
        }
    }

    /**
     * idList and counts are parallel lists: counts.get(i) becomes the preDownloadCount for
     * idList.get(i). Each id then runs the full per-group pass with its own gating.
     */
    public final synchronized void preLoad(List<String> idList, List<Integer> counts) throws IOException {
        boolean filter = false;
        DownloadQueue downloadCache = this.context.getCache();
        if (this.shutDown) {
            Logger.debug("SDK shut down (preLoad)");
        } else if (this.serving && this.assetReady && downloadCache != null) {
            for (int i = 0; i < idList.size(); ++i) {
                this.prefetchForAsset(idList.get(i), counts.get(i));
            }
        } else {
            // Because filter is false, the second logged value equals assetReady.
            Logger.debug("Sanity checks (preLoad) : serving[%s] assetReady[%s]", this.serving, this.assetReady ? true : filter);
        }
    }

    /**
     * The whole reschedule runs under the instance lock. If the budget is not dynamic-only, the
     * download queue is cleared and a look-ahead pass queues work for every group. Afterwards the
     * per-group pass runs for each id in the profile map.
     */
    public final void reschedulePrefetch() throws IOException {
        synchronized (this) {
            SdkConfig config = this.context.getConfig();
            DownloadQueue cache = this.context.getCache();
            AssetBudget budget = config.getAssetBudget();
            if (this.shutDown) {
                Logger.debug("SDK shut down (rescheduler)");
            } else if (this.serving && this.assetReady && cache != null && budget != null) {
                // set when the predictive pass has already cleared the download queue
                boolean funnelSync;
                // The clear happens before the look-ahead pass's own checks, so the queue is
                // emptied even when that pass stops early. Every path through this branch
                // therefore sets funnelSync to true.
                if (!budget.isDynamicOnly()) {
                    cache.clear();
                    // The look-ahead pass re-reads config, queue and strategy and repeats the
                    // gating of the per-group pass.
                    SdkConfig sdkConfig = this.context.getConfig();
                    DownloadQueue queue = this.context.getCache();
                    DownloadStrategy dlStrategy = this.context.getSessionHelper();
                    AssetBudget assetBudget = sdkConfig.getAssetBudget();
                    List<Campaign> campaigns = this.context.getProfileStore().getAdList();
                    List<CampaignConfig> campaignConfigs = this.context.getProfileStore().getPlacements();
                    List<String> assetTags = sdkConfig.getUserTags();
                    if (this.shutDown) {
                        Logger.debug("SDK shut down (predictivePrefetch)");
                        funnelSync = true;
                    } else if (this.serving && this.assetReady && queue != null && dlStrategy != null && assetBudget != null) {
                        if (dlStrategy.getStrategy() == DownloadStrategy.STATE_UNAVAILABLE) {
                            queue.pause();
                            funnelSync = true;
                        } else {
                            int retryCount = this.context.getRetryCount();
                            boolean testMode = sdkConfig.isTestMode();
                            if (!testMode && PrefetchPolicy.isBudgetExhausted(retryCount, this.context.getContext(), assetBudget)) {
                                queue.pause();
                                funnelSync = true;
                            } else {
                                List<AssetType> postProcessAssetTypes = PrefetchPolicy.getAllowedAssetTypes(assetBudget, this.context.getMaxCount());
                                // This is the reverse of the per-group pause test: test mode or a
                                // non-empty list of allowed types resumes the queue.
                                if (testMode || postProcessAssetTypes != null && postProcessAssetTypes.size() != 0) {
                                    queue.resume();
                                    int maxTimesAdShow = sdkConfig.getGeoId();
                                    long currentTime = sdkConfig.getTimeSource().now();
                                    // Campaigns starting up to lookahead after now are accepted,
                                    // so their assets can be fetched before the flight opens.
                                    // Example: with now 1000 and lookahead 500, a campaign
                                    // starting at 1400 and ending at or after 1000 passes.
                                    long scheduleTime = assetBudget.getLookahead() + currentTime;
                                    // Holds one candidate queue per group, created on first use,
                                    // so a single campaign or entry can compete in several groups.
                                    Map<String, PriorityQueue<RankedCandidate>> groupAssetQueue = new HashMap<>();
                                    SparseBooleanArray bookedDays = new SparseBooleanArray();
                                    Set<String> tags = new HashSet<>();
                                    for (String tag : assetTags) {
                                        tags.add(tag);
                                    }
                                    Set<String> pendingUnits = queue.getPendingProfileIds();
                                    synchronized (this) {
                                        if (this.downloadingUnit != null) {
                                            pendingUnits.add(this.downloadingUnit.getId());
                                            if (this.downloadingUnit.getAdUnitId() != -1) {
                                                bookedDays.put(this.downloadingUnit.getAdUnitId(), true);
                                            }
                                        }
                                    }
                                    Set<Object> usedSegments = new HashSet<>();

                                    for (Campaign unit : campaigns) {
                                        if (!unit.isValid()) {
                                            continue;
                                        }
                                        if (!testMode) {
                                            if (unit.getAdType() != AdType.DISABLED) {
                                                if (unit.getAdType() == AdType.BOOKED && unit.isCompleted()) {
                                                    if (unit.getAdUnitId() != -1) {
                                                        bookedDays.put(unit.getAdUnitId(), true);
                                                    }
                                                    continue;
                                                }
                                                // Unlike the per-group pass, this check keeps
                                                // reserved CPD or CPH campaigns, gives stream CPH
                                                // campaigns no group exemption, and tests tags and
                                                // asset types before the group loop.
                                                if (unit.getStartTime() <= scheduleTime && unit.getEndTime() >= currentTime && (retryCount != 1 || !PrefetchPolicy.matchesAssetTypes(postProcessAssetTypes, unit)) && CampaignFilter.matchesAllTagGroups(unit.getTagGroups(), tags)) {
                                                    if (unit.getAdUnitId() != -1) {
                                                        // The ad unit is booked before the per-group filters
                                                        // run, so it stays booked even if every group
                                                        // rejects the campaign.
                                                        bookedDays.put(unit.getAdUnitId(), true);
                                                    }

                                                    String[] groups = unit.getGroups();
                                                    int groupCount = groups.length;

                                                    for (int i = 0; i < groupCount; ++i) {
                                                        String group = groups[i];
                                                        // Each group uses its own last show time, reset to 0
                                                        // for campaigns tied to an ad unit.
                                                        long lastTime = this.assetTimeline.getLastTime(group);
                                                        if (unit.getAdUnitId() != -1) {
                                                            lastTime = 0L;
                                                        }

                                                        if (!CampaignFilter.isFilteredOutDefault(unit, currentTime, lastTime, maxTimesAdShow, CampaignSelector.adIdsOf(campaigns), this.context.getProfileStore().getFrequencyCapper())) {
                                                            if (!groupAssetQueue.containsKey(group)) {
                                                                groupAssetQueue.put(group, new PriorityQueue<>(5, new CandidateComparator()));
                                                            }

                                                            groupAssetQueue.get(group).add(new RankedCandidate(unit));
                                                        }
                                                    }
                                                }
                                            }
                                            continue;
                                        }

                                        // In test mode the first valid campaign goes into a fresh
                                        // one-element queue for its first group, replacing any
                                        // queue there, and the walk stops. A campaign with no
                                        // groups ends the walk with nothing added.
                                        String[] groups = unit.getGroups();
                                        if (groups.length > 0) {
                                            String firstGroup = groups[0];
                                            groupAssetQueue.put(firstGroup, new PriorityQueue<>(1, new CandidateComparator()));
                                            groupAssetQueue.get(firstGroup).add(new RankedCandidate(unit));
                                        }
                                        break;
                                    }

                                    long now = this.context.getConfig().getTimeSource().now();
                                    double scoreWeight = this.context.getServingConfig().getScoreWeight();
                                    double minScore = this.context.getServingConfig().getMinScore();
                                    double smoothing = this.context.getServingConfig().getScoreSmoothing();

                                    for (CampaignConfig entry : campaignConfigs) {
                                        if (!bookedDays.get(entry.retryCount) && currentTime > entry.startTime && CampaignFilter.matchesAllTagGroups(entry.placement, tags) && !CampaignFilter.isInFrequencyCap(entry.geo, now, this.context.getProfileStore().getFrequencyCapper()) && (this.context.getProfileStore().hasPendingRequest(entry) || !AdRepository.isCacheValid(entry)) && !(computeScore(scoreWeight, entry, smoothing) < minScore) && (retryCount != 1 || !UnitUtils.matchesAssetTypes(entry, postProcessAssetTypes))) {
                                            // A qualifying entry is added to every group in its
                                            // urls, not just one requested group.
                                            for (String group : entry.urls) {
                                                if (!groupAssetQueue.containsKey(group)) {
                                                    groupAssetQueue.put(group, new PriorityQueue<>(5, new CandidateComparator()));
                                                }

                                                groupAssetQueue.get(group).add(new RankedCandidate(entry, smoothing));
                                            }
                                        }
                                    }

                                    // Collects tasks from all groups so they can be handed over in
                                    // DownloadComparator order in a single call.
                                    PriorityQueue<CachedResource> downloadQueue = new PriorityQueue<>(10, new DownloadComparator());
                                    String[] whitelist = this.getWhitelist();

                                    // HashMap key order is unspecified. usedSegments and
                                    // bookedDays are shared across groups, so which group claims a
                                    // shared segment or ad unit first depends on that order.
                                    for (String group : groupAssetQueue.keySet()) {
                                        int shownCount = this.assetTimeline.getShownCount(group);
                                        int profileIndex = this.context.getProfileIndex(group);
                                        boolean whitelisted = containsString(group, whitelist);
                                        AssetCount assetCount = assetBudget.getQueue(group).getSlot(shownCount + profileIndex);
                                        int quantity;
                                        if (assetCount == null) {
                                            quantity = 0;
                                        } else {
                                            quantity = assetCount.getQuantity();
                                        }
                                        int priority = assetCount == null ? 0 : assetCount.getPriority();
                                        // Test mode, or a whitelisted group whose slot has no
                                        // quantity, gets one slot. Otherwise quantity 0 leaves the
                                        // group with nothing taken, unlike the per-group pass,
                                        // which has a floor of one.
                                        if (testMode || whitelisted && quantity == 0) {
                                            quantity = 1;
                                        }
                                        double threshold = this.context.getServingConfig().getScoreThreshold();
                                        PriorityQueue<RankedCandidate> groupQueue = groupAssetQueue.get(group);
                                        RankedCandidate nextCandidate = groupQueue.poll();
                                        double remaining = quantity;

                                        while (remaining > 0.0 && nextCandidate != null) {
                                            if (!Collections.disjoint(usedSegments, nextCandidate.getSegments())) {
                                                nextCandidate = groupQueue.poll();
                                                continue;
                                            }
                                            usedSegments.addAll(nextCandidate.getSegments());
                                            if (nextCandidate.campaign != null) {
                                                Campaign candidate = nextCandidate.campaign;
                                                if (candidate.getAdType() != AdType.RESERVED && !pendingUnits.contains(candidate.getId())) {
                                                    unitFetcher.getApplier().apply(context.getContext(), candidate);
                                                    DownloadRequest remoteUnit = new DownloadRequest(whitelisted, priority, nextCandidate.getPriority(), 0, candidate.getDownloadPriority(), 0);
                                                    boolean pendingAsset = false;

                                                    for (Map.Entry<AssetKey, Asset> assetEntry : candidate.getAssets().entrySet()) {
                                                        Asset asset = assetEntry.getValue();
                                                        if (asset.isEnabled() && UnitUtils.getDownloadState(this.context.getContext(), asset) != 4) {
                                                            CachedResource task = this.createDownloadTask(candidate, asset);
                                                            if (task != null) {
                                                                task.setRequest(remoteUnit);
                                                                // Tasks wait in the local priority queue until every
                                                                // group has been handled.
                                                                downloadQueue.add(task);
                                                                pendingAsset = true;
                                                            }
                                                        }
                                                    }

                                                    if (!pendingAsset) {
                                                        if (!this.processUnit(candidate)) {
                                                            candidate.setValid(false);
                                                            Logger.debug("Post processing error");
                                                        }

                                                        if (candidate.isValid()) {
                                                            context.onProfileReady(candidate, true);
                                                        }
                                                    } else {
                                                        Logger.debug("Add profile [%s] to downloader enqueue for group [%s]", String.valueOf(candidate.getAdId()), group);
                                                    }
                                                }

                                                remaining -= 1.0;
                                                nextCandidate = groupQueue.poll();
                                                continue;
                                            }

                                            // consecutive ad units share one slot until their combined score reaches the threshold
                                            double combinedScore = 0.0;
                                            while (true) {
                                                final CampaignConfig unitConfig = nextCandidate.entry;
                                                // The same score combination as in the per-group
                                                // pass, written as an addition.
                                                combinedScore += computeScore(scoreWeight, unitConfig, smoothing) * (1.0 - combinedScore);
                                                if (!bookedDays.get(unitConfig.retryCount)) {
                                                    bookedDays.put(unitConfig.retryCount, true);
                                                    if (!this.context.getProfileStore().hasPendingRequest(unitConfig)) {
                                                        context.getProfileStore().registerRequest(nextCandidate.entry, new CampaignListener() {
                                                            @Override
                                                            public final void onCampaignUpdated(Campaign unit) {
                                                                Logger.debug("Success to fetch ad unit provider id[%d], unit id[%d]", unitConfig.maxCount, unitConfig.retryCount);
                                                            }

                                                            @Override
                                                            public final void onUpdate() {
                                                                Logger.debug("Fail to fetch ad unit");
                                                            }
                                                        });
                                                    }
                                                }

                                                nextCandidate = groupQueue.poll();
                                                if (!(combinedScore < threshold) || nextCandidate == null || nextCandidate.campaign != null) {
                                                    remaining -= 1.0;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Polling drains the tasks in comparator order; iterating a
                                    // PriorityQueue directly would not keep that order.
                                    List<CachedResource> ordered = new ArrayList<>();
                                    while (!downloadQueue.isEmpty()) {
                                        ordered.add(downloadQueue.poll());
                                    }
                                    queue.enqueueAll(ordered);
                                    funnelSync = true;
                                } else {
                                    queue.pause();
                                    funnelSync = true;
                                }
                            }
                        }
                    } else {
                        Logger.debug("Sanity checks (predictivePrefetch) : serving[%s] assetReady[%s]", this.serving, this.assetReady);
                        funnelSync = true;
                    }
                } else {
                    // A dynamic-only budget skips the look-ahead pass and the early clear. The
                    // queue is then cleared below only if profile ids are found.
                    funnelSync = false;
                }

                // Each profile id with at least one schedule entry is prefetched with the largest
                // validDays among its entries as its preDownloadCount. Example: entries with
                // validDays 2, 5 and 3 give 5.
                Map<String, EntryQueue> unitsEntry = this.context.getProfileMap();
                if (unitsEntry != null) {
                    List<String> unitIdList = new ArrayList<>();
                    List<Integer> validDaysList = new ArrayList<>();

                    for (String unitId : unitsEntry.keySet()) {
                        EntryQueue unitParams = unitsEntry.get(unitId);
                        if (unitParams != null && unitParams.entries.size() > 0) {
                            unitIdList.add(unitId);
                            int validDays = 0;
                            for (ScheduleEntry scheduleEntry : unitParams.entries) {
                                validDays = validDays < scheduleEntry.validDays ? scheduleEntry.validDays : validDays;
                            }
                            validDaysList.add(validDays);
                        }
                    }

                    if (unitIdList.size() > 0) {
                        // Skips a second clear when the look-ahead pass ran, so the tasks it just
                        // queued survive.
                        if (!funnelSync) {
                            cache.clear();
                        }

                        for (int i = 0; i < unitIdList.size(); ++i) {
                            // Each call applies its own gating and appends to the queue rather
                            // than replacing it.
                            this.prefetchForAsset(unitIdList.get(i), validDaysList.get(i));
                        }
                    }
                }
            } else {
                Logger.debug("Sanity checks (rescheduler) : serving[%s] assetReady[%s]", this.serving, this.assetReady);
            }
        }
    }

    /**
     * After this, every prefetch entry point only logs. The current task is cancelled and the
     * queue cleared, while downloadingUnit is left for the listener to reset. A count of -1 in the
     * log means no queue exists.
     */
    public final synchronized void shutDown() {
        this.shutDown = true;
        DownloadQueue cache = this.context.getCache();
        Logger.debug("SDK shut down : serving[%s] assetReady[%s] downloadingFile[%s] pendingTask[%s] downloadTask[%s]", this.serving, this.assetReady, this.downloadTask != null, cache != null ? Integer.valueOf(cache.getPendingCount()) : "-1", cache != null ? Integer.valueOf(cache.getDownloadCount()) : "-1");
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Only image and video assets have a url, file name and size read here; any other type falls
     * to the default branch, and the method returns null.
     */
    private CachedResource createDownloadTask(final Campaign unit, final Asset asset) {
        CachedResource task = null;
        String md5;
        String fileName;
        String url;
        long fileSize;

        switch (asset.getType()) {
            case IMAGE:
                ImageAsset imageAsset = (ImageAsset) asset;
                fileSize = imageAsset.getFileSize();
                url = imageAsset.getUrl();
                fileName = imageAsset.getFileName();
                md5 = imageAsset.getMd5();
                break;
            case VIDEO:
                VideoAsset videoAsset = (VideoAsset) asset;
                fileSize = videoAsset.getFileSize();
                url = videoAsset.getUrl();
                fileName = videoAsset.getFileName();
                md5 = videoAsset.getMd5();
                break;
            default:
                md5 = null;
                fileName = null;
                url = null;
                fileSize = 0L;
                break;
        }

        if (url != null && fileName != null && fileSize != 0L) {
            task = new CachedResource();
            task.setSize(fileSize);
            task.setUrl(url);
            // The path is the storage root followed directly by the file name, with no separator
            // added here.
            task.setPath(FileStorage.getInstance(context.getContext()).getRootPath() + fileName);
            // onFailed compares this profile id with downloadingUnit to decide whether to clear
            // the in-flight fields.
            task.setProfileId(unit.getId());
            task.setMd5(md5);
            task.setCreatedTime(System.currentTimeMillis());
            task.setListener(new DownloadListener() {
                @Override
                public final boolean onStart(final CachedResource cache) {
                    // Recording the unit under the lock lets a concurrent pass treat it as pending
                    // and book its ad unit. The method returns true in every case.
                    synchronized (AdPrefetcher.this) {
                        AdPrefetcher.this.downloadingUnit = unit;
                        AdPrefetcher.this.downloadTask = cache;
                    }
                    if (context.getAdStore() != null) {
                        String.format("Start to download [%s]", cache.getFileName());
                    }
                    return true;
                }

                @Override
                public final void onCompleted(final CachedResource cache, final long currentTime) {
                    try {
                        Logger.debug("download onCompleted [%s]", cache.getFileName());
                        if (context.getAdStore() != null) {
                            String.format("download onCompleted [%s]", cache.getFileName());
                        }

                        // Processing and readiness are checked for every completed asset. Only
                        // when both pass and the unit is not reserved is it reported ready, with
                        // false. If either check fails, traffic is reported with -1. A ready
                        // reserved unit gets neither call.
                        if (!AdPrefetcher.this.processUnit(unit) || !UnitUtils.areAssetsReady(context.getContext(), unit.getAssets())) {
                            context.onDownloadTraffic(cache, currentTime, -1);
                        } else if (unit.getAdType() != AdType.RESERVED) {
                            context.onProfileReady(unit, false);
                            context.onDownloadTraffic(cache, currentTime, -1);
                        }
                    } catch (Throwable error) {
                        // Any error goes to the error reporter rather than out to the caller of
                        // this callback.
                        ErrorReporter.report(context.getBundleReceiver(), error);
                    } finally {
                        // The finally block clears the in-flight fields whatever the outcome, so
                        // later passes stop treating this unit as pending.
                        synchronized (AdPrefetcher.this) {
                            AdPrefetcher.this.downloadingUnit = null;
                            AdPrefetcher.this.downloadTask = null;
                        }
                    }
                }

                @Override
                public final void onFailed(final CachedResource cache, final int reason, final long currentTime) {
                    synchronized (AdPrefetcher.this) {
                        // The in-flight fields are cleared only when the failed task belongs to
                        // the unit currently marked in flight.
                        if (AdPrefetcher.this.downloadingUnit != null && cache.getProfileId().equals(AdPrefetcher.this.downloadingUnit.getId())) {
                            AdPrefetcher.this.downloadingUnit = null;
                            AdPrefetcher.this.downloadTask = null;
                        }
                    }

                    Logger.debug("Failed to download asset[%s] for error[%s]", cache.getPath(), DownloadQueue.describeError(reason));
                    if (context.getAdStore() != null) {
                        String.format("Failed to download asset[%s] for error[%s]", cache.getPath(), DownloadQueue.describeError(reason));
                    }
                    // The file is deleted only if the unit's assets are not all ready. Errors
                    // during deletion are reported, not thrown.
                    if (!UnitUtils.areAssetsReady(context.getContext(), unit.getAssets())) {
                        File file = new File(cache.getPath());
                        if (file.exists()) {
                            try {
                                file.delete();
                                Logger.debug("delete " + cache.getFileName());
                            } catch (Throwable error) {
                                ErrorReporter.report(context.getBundleReceiver(), error);
                            }
                        }
                    }
                    // Reports traffic with the failure reason, where completion reports -1.
                    context.onDownloadTraffic(cache, currentTime, reason);
                }
            });
        }
        return task;
    }

    /**
     * Extracts a cover frame at the configured position, and only on success saves the campaign
     * JSON under its id. A false result makes callers mark the unit invalid.
     */
    private boolean processUnit(Campaign unit) throws IOException {
        boolean param;
        param = CampaignFilter.extractCoverFrame(this.context.getContext(), unit, this.context.getServingConfig().getCoverFramePosition());
        if (param) {
            this.context.getProfileStore().storage.saveToPath(unit.getId(), unit.getJson().toString());
        }
        return param;
    }

    // blends the smoothed click ratio with the configured base score
    private static double computeScore(double masterCPM, CampaignConfig cfg, double eCPM) {
        // Smoothed ratio of maxSize to priority, weighted against cfg.ratio. Example: maxSize 3,
        // priority 10 and smoothing 2 give 5/12 ≈ 0.417; a weight of 0.2 and cfg.ratio 0.5 then
        // give 0.8 × 0.417 + 0.2 × 0.5 ≈ 0.433. A zero denominator yields an infinite or NaN
        // double, not an exception.
        double ratio = (cfg.maxSize + eCPM) / (cfg.priority + eCPM);
        return ((1.0D - masterCPM) * ratio) + (cfg.ratio * masterCPM);
    }
}
