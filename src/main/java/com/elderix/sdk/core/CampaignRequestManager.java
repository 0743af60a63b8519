/*
 * Serves ad campaigns to placement requests. Each request passes an ordered series of readiness
 * checks through doRequest and then has one of three outcomes. It may be answered at once through
 * its ResultCallback, parked as a ScheduleEntry in a per-group EntryQueue with a timeout, or
 * failed with a numeric code. Parked entries are later served by dispatchCampaign when
 * onProfileReady reports state 1, re-run by retryQueuedRequest, or failed in bulk by
 * failPendingRequests. Bundles reaching receive start and stop the selector, reload it when data
 * changes, and disable the manager on shutdown. Two injected DelayedTaskQueue objects carry entry
 * timeouts, cooldowns and deferred requests.
 */
package com.elderix.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.model.DeliveryType;
import com.elderix.sdk.model.UnitKind;
import com.elderix.sdk.model.effect.EffectKey;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.policy.Expirable;
import com.elderix.sdk.budget.AssetBudget;
import com.elderix.sdk.policy.Marker;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.config.ServingAsset;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.config.BitmapCache;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.UnitUtils;
import com.torrobex.sdk.RequestInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class CampaignRequestManager implements ProfileListener, ProfileMapSource, BundleReceiver {
    /**
     * Selection settings and stores. This field stays null when the instance is built disabled, as
     * do the controller, selector, bitmap cache and groups map.
     */
    private SdkConfig sdkConfig = null;
    /**
     * Picks campaigns for doRequest and answers cap checks. It is started, stopped and reloaded
     * from receive and syncCampaigns.
     */
    private CampaignSelector campaignCache = null;
    SdkController sdkController = null;
    BitmapCache bitmapCache = null;
    /**
     * Holds the timeouts of parked entries and the campaign cooldown callbacks. While it is null,
     * neither is scheduled, but requests are still served or parked.
     */
    private DelayedTaskQueue delayedTasks = null;
    /**
     * Holds DelayedRequest objects deferred by scheduleRequest. It is flushed on SDK_SHUT_DOWN and
     * on CONFIG_UPDATE_FINISH.
     */
    private DelayedTaskQueue requestQueue = null;
    /**
     * Campaign ids whose assets doRequest has already checked. An id is added before its check, so
     * a failing campaign is checked only once until SESSION_END clears the set.
     */
    private Set<String> pendingCampaignIds = new HashSet<String>();
    /**
     * Parked requests by group name. The map object is also the lock for every read or change of
     * the queues it holds.
     */
    Map<String, EntryQueue> groups = null;
    /**
     * Set from the constructor and cleared by SDK_SHUT_DOWN. Once it is false, the setters ignore
     * their input, receive returns at once and every request fails with code 8.
     */
    private boolean enabled = true;
    /**
     * Value that requestCampaign returns once its request has run.
     */
    Campaign currentCampaign = null;
    /**
     * Event types handed out by getEventTypes. The list is filled in the constructor even when the
     * instance is disabled.
     */
    private final EventType[] subscribedEvents;

    /**
     * Each placement runs the same checks as doRequest and reports failures to its own
     * PreloadCallback. Null or empty ids are skipped with no callback. preloadCounts must be at
     * least as long as placements. The PRELOAD_PROCESS bundle is sent once, with both full arrays,
     * whatever each placement's outcome, when a controller is set.
     */
    public final synchronized void preloadPlacements(final String[] placements, final int[] preloadCounts) {
        for (int i = 0; i < placements.length; ++i) {
            final String placementId = placements[i];
            if (placementId != null && !placementId.equals("")) {
                final int preloadCount = preloadCounts[i];
                final ResultCallback resultCallback = new PreloadCallback(this);
                // Same check order and codes as doRequest: disabled gives 8, no serving config 12,
                // config turned off 11, assets not ready 4, and no campaign store 5.
                if (!this.enabled) {
                    resultCallback.onResult(null, 8);
                }
                else if (this.sdkConfig.getServingConfig() == null) {
                    resultCallback.onResult(null, 12);
                }
                else if (!this.sdkConfig.getServingConfig().isEnabled()) {
                    resultCallback.onResult(null, 11);
                }
                else if (!this.sdkConfig.isAssetsReady()) {
                    resultCallback.onResult(null, 4);
                }
                else if (this.sdkConfig.getCampaignStore() == null) {
                    resultCallback.onResult(null, 5);
                }
                else {
                    final AssetGroup placement = this.sdkConfig.getCampaignStore().findAssetGroup(placementId);
                    // An unknown placement, or one with no name, fails with 6.
                    if (placement != null && placement.getName() != null) {
                        // The cap only blocks a group while the file under the serving config's
                        // storage key is absent. When that file exists, capped groups still queue;
                        // otherwise the placement fails with 13.
                        if (FileStorage.exists(this.getContext(), this.sdkConfig.getServingConfig().getStorageKey()) || !this.campaignCache.isCapped(placement.getName())) {
                            synchronized (this.groups) {
                                final String groupId = placement.getName();
                                // Queues are created lazily, one per group name.
                                if (!this.groups.containsKey(groupId)) {
                                    this.groups.put(groupId, new EntryQueue(this, groupId));
                                }
                                final EntryQueue entryQueue = this.groups.get(groupId);
                                final ScheduleEntry scheduleEntry = new ScheduleEntry(this);
                                // Preloading placement p twice adds two entries, both named
                                // preload_p, so retryQueuedRequest with that id picks up both.
                                scheduleEntry.id = "preload_" + placementId;
                                scheduleEntry.payload = resultCallback;
                                scheduleEntry.url = placementId;
                                // validDays carries the preload count. Any value other than -1
                                // tells dispatchCampaign not to mark the campaign fired when this
                                // entry is served.
                                scheduleEntry.validDays = preloadCount;
                                entryQueue.addEntry(scheduleEntry);
                                if (this.delayedTasks != null) {
                                    // Preload entries always get a 60 s timeout. At
                                    // elapsedRealtime 1,000,000 the deadline is 1,060,000.
                                    this.delayedTasks.enqueue(this.createDelayedCallback(groupId, scheduleEntry.id, 60000L + SystemClock.elapsedRealtime()));
                                }
                            }
                        }
                        else {
                            resultCallback.onResult(null, 13);
                        }
                    }
                    else {
                        resultCallback.onResult(null, 6);
                    }
                }
            }
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("type", EventType.PRELOAD_PROCESS.ordinal());
        bundle.putStringArray("placement", placements);
        bundle.putIntArray("preload_count", preloadCounts);
        if (this.sdkController != null) {
            this.sdkController.getBundleReceiver().publish(bundle);
        }
    }
    
    /**
     * Ignored on a disabled instance, so requestQueue stays null and scheduleRequest never defers.
     */
    public final void setRequestQueue(final DelayedTaskQueue requestQueue) {
        if (this.enabled) {
            this.requestQueue = requestQueue;
        }
    }

    /**
     * Runs with timeout 0, so scheduleRequest never defers and doRequest never parks. The request
     * is answered or failed before this returns, through a SyncRequestCallback on the receiver,
     * and currentCampaign is then returned as it stands.
     */
    public final synchronized Campaign requestCampaign(final String requestId, final String placementId, final int index, final Marker cacheEntry, final PlaybackConfig receiver) {
        this.scheduleRequest(requestId, placementId, index, new SyncRequestCallback(this, receiver), cacheEntry, 0L, null, false);
        return this.currentCampaign;
    }

    /**
     * Example: requestId null, placement p and index 2 give the key p_2. That key later names the
     * parked entry and its timeout callback.
     */
    public final synchronized void requestAd(final String requestId, final String placementId, final int index, final ScheduleListener callback, final Marker cacheEntry, final long timeout) {
        // without an explicit id the request is keyed by placement and index
        this.scheduleRequest(requestId != null && !requestId.equals("") ? requestId : String.format("%s_%d", placementId, Integer.valueOf(index)), placementId, index,
                new AsyncRequestCallback(this, callback), cacheEntry, timeout, null, false);
    }
    
    /**
     * Three outcomes. It fails with 8 when disabled. It defers to requestQueue when the controller
     * reports an active background task, the timeout is positive and a queue is set. Otherwise it
     * runs doRequest now. runBackgroundTask is called on both live paths.
     */
    private void scheduleRequest(final String requestId, final String placementId, final int index, final ResultCallback resultCallback, final Marker cacheEntry, final long timeout, final RequestInfo requestInfo, final boolean silent) {
        if (!this.enabled) {
            resultCallback.onResult(null, 8);
        }
        else if (this.sdkController.isBackgroundTaskActive() && timeout > 0L && this.requestQueue != null) {
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            final long deadline = SystemClock.elapsedRealtime() + timeout;
            // The DelayedRequest keeps the start time, the timeout, the absolute deadline and
            // every argument doRequest will need. For example, a start of 200,000 with timeout
            // 5,000 gives a deadline of about 205,000.
            this.requestQueue.enqueue(new DelayedRequest(this, elapsedRealtime, timeout, requestId, placementId, index, resultCallback, cacheEntry, requestInfo, silent, deadline));
            this.sdkController.runBackgroundTask();
        }
        else {
            this.sdkController.runBackgroundTask();
            this.doRequest(requestId, placementId, index, resultCallback, cacheEntry, timeout, requestInfo, silent, false);
        }
    }
    
    /**
     * Deadlines are absolute elapsedRealtime values, not delays.
     */
    private Expirable createDelayedCallback(final String groupId, final String requestId, final long deadline) {
        return new DelayedCallback(this, groupId, deadline, requestId);
    }
    
    /**
     * Returns the live groups map itself, not a copy. This class guards the map by synchronizing
     * on the map object, while this method synchronizes on the manager.
     */
    @Override
    public final Map<String, EntryQueue> getProfileMap() {
        synchronized (this) {
            return this.groups;
        }
    }
    
    @Override
    public final void receive(final Bundle bundle) {
        if (!this.enabled) {
            return;
        }
        final EventType eventType = EventType.values()[bundle.getInt("type")];
        switch (eventType) {
            case SESSION_START: {
                this.campaignCache.start();
                break;
            }
            // Clearing pendingCampaignIds makes doRequest check each campaign's assets again in
            // the next session.
            case SESSION_END: {
                this.campaignCache.stop();
                this.pendingCampaignIds.clear();
                BitmapCache.clear();
                break;
            }
            case DATA_PH_CFG_CHANGED:
            case DATA_ADLIST_CHANGED:
            case DATA_SERVING_CFG_CHANGED: {
                // Any of the three data changes reloads the selector from current data.
                this.syncCampaigns();
                break;
            }
            case SDK_SHUT_DOWN: {
                // Disabling first means every request made from here on fails with 8. Deferred
                // requests are then flushed and parked ones are failed with 7.
                this.enabled = false;
                this.flushRequestQueue();
                this.failPendingRequests(7);
                break;
            }
            case CONFIG_UPDATE_FINISH: {
                // Deferred requests are released once a config update finishes.
                this.flushRequestQueue();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    private void flushRequestQueue() {
        if (this.requestQueue != null) {
            this.requestQueue.flush();
        }
    }

    /**
     * Each parked entry with a ResultCallback gets the error code before removal, and then the
     * whole map is cleared. Later requests recreate queues on demand.
     */
    private void failPendingRequests(final int errorCode) {
        if (this.groups != null) {
            synchronized (this.groups) {
                for (final String groupId : this.groups.keySet()) {
                    final EntryQueue entryQueue = this.groups.get(groupId);
                    if (entryQueue != null) {
                        // Entries are copied first, so the loop does not walk the queue's own list
                        // while removeEntry runs.
                        final List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
                        for (final ScheduleEntry scheduleEntry : entryQueue.entries) {
                            entries.add(scheduleEntry);
                        }
                        for (final ScheduleEntry scheduleEntry : entries) {
                            if (scheduleEntry.payload instanceof ResultCallback) {
                                ((ResultCallback)scheduleEntry.payload).onResult(null, errorCode);
                            }
                            entryQueue.removeEntry(scheduleEntry);
                        }
                    }
                }
                this.groups.clear();
            }
        }
    }
    
    /**
     * Checks run in a fixed order, each failing with its own code. After them the request is
     * served at once, parked for later dispatch, or failed: with 9 when retried and 2 otherwise.
     */
    final void doRequest(final String requestId, final String placementId, final int index, final ResultCallback callback, final Marker cacheEntry, final long timeout, final RequestInfo requestInfo, final boolean silent, final boolean retried) {
        if (!this.enabled) {
            callback.onResult(null, 8);
            return;
        }
        if (this.sdkConfig.getServingConfig() == null) {
            callback.onResult(null, 12);
            return;
        }
        if (!this.sdkConfig.getServingConfig().isEnabled()) {
            callback.onResult(null, 11);
            return;
        }
        if (!this.sdkConfig.isAssetsReady()) {
            callback.onResult(null, 4);
            return;
        }
        if (this.sdkConfig.getCampaignStore() == null) {
            callback.onResult(null, 5);
            return;
        }
        final AssetGroup placement = this.sdkConfig.getCampaignStore().findAssetGroup(placementId);
        if (placement == null || placement.getName() == null) {
            callback.onResult(null, 6);
            return;
        }
        // A capped group is only refused while the file under the storage key is absent.
        if (!FileStorage.exists(this.getContext(), this.sdkConfig.getServingConfig().getStorageKey()) && this.campaignCache.isCapped(placement.getName())) {
            callback.onResult(null, 13);
            return;
        }
        final String groupId = placement.getName();
        final AssetBudget assetBudget = this.sdkConfig.getServingConfig().getAssetBudget();
        final int maxCount = this.sdkController.getMaxCount();
        // Ids from the stored ad list are passed to select along with the budget, max count, geo
        // id and excluded ids.
        final List<String> trackingIds = CampaignSelector.adIdsOf(this.sdkController.getProfileStore().getAdList());
        Campaign campaign;
        // select is called again after each invalidated campaign. The loop ends on a null result,
        // on a campaign that is not READY, or on a served campaign.
        while (true) {
            campaign = this.campaignCache.select(this.sdkConfig.getTimeSource().now(), requestId, placementId, index, this.sdkConfig.getGeoId(), maxCount, true, assetBudget, cacheEntry, trackingIds, this.sdkConfig.getExcludedIds());
            if (campaign == null || campaign.getStatus() != AdType.READY) {
                break;
            }
            // assets are checked once per campaign; a campaign with invalid assets is marked and the next one is picked
            if (!this.pendingCampaignIds.contains(campaign.getId())) {
                this.pendingCampaignIds.add(campaign.getId());
                // A failed check marks the campaign NEED_CREATIVE through invalidateCampaign and
                // asks select for another.
                if (!UnitUtils.areAssetsReady(this.sdkController.getContext(), campaign.getAssets())) {
                    this.markAssetInvalid(campaign.getId(), null);
                    continue;
                }
            }
            final AssetGroup refreshedPlacement = this.sdkConfig.getCampaignStore().findAssetGroup(placementId);
            // Cooldowns are only scheduled when a task queue is set.
            if (this.delayedTasks != null && this.sdkConfig != null) {
                final UnitKind unitKind = campaign.getUnitKind();
                // CPD and CPH campaigns get no cooldown callback.
                if (unitKind != UnitKind.CPD) {
                    if (unitKind != UnitKind.CPH) {
                        // 15 s is used when the placement or the controller's serving config is
                        // missing, and a configured 0 schedules nothing. With a cooldown of 30,000
                        // at elapsedRealtime 500,000, the callback deadline is 530,000.
                        long cooldown = 15000L;
                        if (refreshedPlacement != null && this.sdkController != null && this.sdkController.getServingConfig() != null) {
                            cooldown = this.sdkController.getServingConfig().getCooldown(refreshedPlacement.getName());
                        }
                        if (cooldown != 0L) {
                            this.delayedTasks.enqueue(this.createCampaignCallback(campaign, cooldown + SystemClock.elapsedRealtime()));
                        }
                    }
                }
            }
            // The campaign and the group's timeline are both stamped from the config's time source
            // before the caller gets the campaign, with any asset ttl override applied by
            // resolveCampaign.
            campaign.markFired(this.sdkConfig.getTimeSource().now());
            this.sdkConfig.getAssetTimeline().recordShown(groupId, this.sdkConfig.getTimeSource().now());
            callback.onNamedResult(requestId, this.resolveCampaign(this.sdkConfig.getCampaignStore().findAssetGroup(placementId), campaign));
            return;
        }
        // Parking needs a non-immediate placement and a positive timeout. requestCampaign and
        // retries pass 0 and never get here.
        if (!placement.isImmediate() && timeout > 0L) {
            // silent, which retries set, suppresses the FLYING_AD_REQUEST event.
            if (!silent) {
                final Bundle bundle = new Bundle();
                bundle.putInt("type", EventType.FLYING_AD_REQUEST.ordinal());
                bundle.putString("group", groupId);
                this.sdkController.getBundleReceiver().publish(bundle);
            }
            synchronized (this.groups) {
                String queueId;
                // If campaign is not null here, it was selected but is not READY. A CPH campaign
                // parks the request under its first group instead of the placement's group.
                if (campaign != null && campaign.getUnitKind() == UnitKind.CPH) {
                    queueId = campaign.getGroups()[0];
                }
                else {
                    queueId = groupId;
                }
                if (!this.groups.containsKey(queueId)) {
                    this.groups.put(queueId, new EntryQueue(this, queueId));
                }
                final EntryQueue entryQueue = this.groups.get(queueId);
                final ScheduleEntry scheduleEntry = new ScheduleEntry(this);
                // Fields are reused: url holds the placement id, retryCount the index, and
                // validDays -1 marks a normal request. retryQueuedRequest and dispatchCampaign
                // read them back.
                scheduleEntry.id = requestId;
                scheduleEntry.payload = callback;
                scheduleEntry.requestInfo = requestInfo;
                scheduleEntry.resource = cacheEntry;
                scheduleEntry.url = placementId;
                scheduleEntry.retryCount = index;
                scheduleEntry.validDays = -1;
                entryQueue.addEntry(scheduleEntry);
                if (this.delayedTasks != null) {
                    // The entry times out at now plus the caller's timeout, for example 3,000 ms
                    // after parking.
                    this.delayedTasks.enqueue(this.createDelayedCallback(queueId, scheduleEntry.id, timeout + SystemClock.elapsedRealtime()));
                }
                return;
            }
        }
        // When the request is not parked, a flying request event may still go out. The caller then
        // gets 9 if this was a retry, else 2.
        if (this.sdkConfig.needsFlyingRequest(placement) && !silent) {
            final Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.FLYING_AD_REQUEST.ordinal());
            bundle.putString("group", groupId);
            this.sdkController.getBundleReceiver().publish(bundle);
        }
        if (retried) {
            callback.onResult(null, 9);
            return;
        }
        callback.onResult(null, 2);
    }
    
    /**
     * Marks the campaign NEED_CREATIVE through invalidateCampaign; assetName does not affect the
     * outcome.
     */
    void markAssetInvalid(final String campaignId, final String assetName) {
        if (SdkFlags.debug && this.sdkController.getAdStore() != null) {
            String.format("Campaign(%s) Asset not valid mark NEED_CREATIVE %s", campaignId, (assetName != null) ? ("name(" + assetName + ")") : "");
        }
        this.invalidateCampaign(campaignId);
    }
    
    /**
     * Reloads the selector from the profile store's ad list with the campaign store and placement
     * set. If the store, the serving config or its placement set is missing, the selector keeps
     * its previous data.
     */
    private void syncCampaigns() {
        final List<Campaign> all = this.sdkController.getProfileStore().getAdList();
        final CampaignStore campaignStore = this.sdkConfig.getCampaignStore();
        final ServingConfig servingConfig = this.sdkConfig.getServingConfig();
        if (campaignStore != null && servingConfig != null && servingConfig.getPlacementSet() != null) {
            this.campaignCache.load(all, campaignStore, servingConfig.getPlacementSet());
        }
    }
    
    /**
     * Re-runs every entry in the group whose id matches, with timeout 0 and silent and retried
     * set. The retry therefore cannot park again and fails with 9 rather than 2. The RetryCallback
     * wraps the original callback and entry. Each matching entry is removed afterwards, with or
     * without a callback.
     */
    void retryQueuedRequest(final String groupId, final String requestId) {
        if (this.groups != null) {
            synchronized (this.groups) {
                final EntryQueue entryQueue = this.groups.get(groupId);
                if (entryQueue != null) {
                    // Matches are collected first so that removal does not disturb the loop over
                    // entries.
                    final List<ScheduleEntry> matches = new ArrayList<ScheduleEntry>();
                    for (final ScheduleEntry scheduleEntry : entryQueue.entries) {
                        if (scheduleEntry.id.equals(requestId)) {
                            matches.add(scheduleEntry);
                        }
                    }
                    for (final ScheduleEntry scheduleEntry : matches) {
                        if (scheduleEntry.payload instanceof ResultCallback) {
                            final ResultCallback resultCallback = (ResultCallback)scheduleEntry.payload;
                            this.doRequest(requestId, scheduleEntry.url, scheduleEntry.retryCount, new RetryCallback(this, resultCallback, scheduleEntry), scheduleEntry.resource, 0L, scheduleEntry.requestInfo, true, true);
                        }
                        entryQueue.removeEntry(scheduleEntry);
                    }
                }
            }
        }
    }
    
    /**
     * Null on a disabled instance, since no controller is stored then.
     */
    final Context getContext() {
        return (this.sdkController != null) ? this.sdkController.getContext() : null;
    }
    
    @Override
    public final List<EventType> getEventTypes() {
        return Arrays.asList(this.subscribedEvents);
    }
    
    /**
     * An enabled instance keeps its collaborators, builds a fresh selector and groups map, loads
     * campaigns, and registers itself with the controller as profile listener and map source. A
     * disabled one keeps only the event list and the flag.
     */
    public CampaignRequestManager(final SdkController sdkController, final SdkConfig sdkConfig, final BitmapCache bitmapCache, final boolean enabled) {
        this.subscribedEvents = new EventType[] { EventType.SESSION_START, EventType.SESSION_END, EventType.DATA_PH_CFG_CHANGED, EventType.DATA_ADLIST_CHANGED, EventType.DATA_SERVING_CFG_CHANGED, EventType.SDK_SHUT_DOWN, EventType.CONFIG_UPDATE_FINISH };
        this.enabled = enabled;
        if (this.enabled) {
            this.sdkController = sdkController;
            this.sdkConfig = sdkConfig;
            this.campaignCache = new CampaignSelector();
            this.bitmapCache = bitmapCache;
            this.groups = new HashMap<String, EntryQueue>();
            this.syncCampaigns();
            this.sdkController.setProfileListener(this);
            this.sdkController.setProfileMapSource(this);
        }
    }
    
    @Override
    public final void onProfileReady(final Campaign campaign, final int state) {
        switch (state) {
            case 1: {
                this.dispatchCampaign(campaign);
                break;
            }
            case 2: {
                this.failPendingRequests(10);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Nothing happens when collaborators are missing, when the campaign has no groups, or when
     * CampaignFilter finds it out of schedule or not eligible with the current geo id.
     */
    void dispatchCampaign(final Campaign campaign) {
        if (this.sdkConfig == null || this.bitmapCache == null || this.groups == null || campaign == null || campaign.getGroups() == null) {
            return;
        }
        final long now = this.sdkConfig.getTimeSource().now();
        final boolean inActiveSchedule = CampaignFilter.isInActiveSchedule(campaign, now);
        final boolean eligibleForSlot = CampaignFilter.isEligibleForSlot(campaign, this.sdkConfig.getGeoId());
        if (!inActiveSchedule || !eligibleForSlot) {
            return;
        }
        synchronized (this.groups) {
            final UnitKind unitKind = campaign.getUnitKind();
            final String[] groups = campaign.getGroups();
            // A CPD or CPH campaign answers every parked entry in each of its groups that has a
            // queue, each group with its own resolved copy. Groups with STREAM delivery also
            // record one delivery per entry, keyed by the entry id, an underscore and the unit
            // kind.
            if (unitKind == UnitKind.CPD || unitKind == UnitKind.CPH) {
                for (final String groupId : groups) {
                    final EntryQueue entryQueue = this.groups.get(groupId);
                    if (entryQueue == null) {
                        continue;
                    }
                    final AssetGroup placement = this.sdkConfig.getAssetGroup(groupId);
                    DeliveryType deliveryType = null;
                    if (placement != null) {
                        deliveryType = placement.getDeliveryType();
                    }
                    final Campaign resolved = this.resolveCampaign(placement, campaign);
                    final Iterator<ScheduleEntry> iterator = entryQueue.entries.iterator();
                    while (iterator.hasNext()) {
                        final ScheduleEntry entry = iterator.next();
                        if (entry.payload instanceof ResultCallback) {
                            ((ResultCallback)entry.payload).onNamedResult(entry.id, resolved);
                        }
                        if (deliveryType != null && deliveryType == DeliveryType.STREAM) {
                            this.campaignCache.recordDelivery(this.sdkConfig.getTimeSource().now(), campaign, entry.id + "_" + unitKind);
                        }
                    }
                    // Served entries are dropped by clearing the list directly.
                    entryQueue.entries.clear();
                }
            }
            else {
                // serve the group whose oldest waiting request expires first
                EntryQueue group = null;
                String bestGroupId = null;
                for (final String candidateId : groups) {
                    final EntryQueue candidate = this.groups.get(candidateId);
                    // The strict comparison keeps the earlier group on a tie. Example: head
                    // entries expiring at 9,000 in A and 7,000 in B pick B.
                    if (candidate != null && candidate.entries.size() != 0 && (group == null || group.entries.get(0).expiresAt > candidate.entries.get(0).expiresAt)) {
                        bestGroupId = candidateId;
                        group = candidate;
                    }
                }
                if (group == null) {
                    return;
                }
                // The cooldown is 0 without a serving config. Unlike doRequest, a 0 cooldown is
                // still enqueued here and is due at once.
                long cooldown = 0L;
                if (this.sdkConfig.getServingConfig() != null) {
                    cooldown = this.sdkConfig.getServingConfig().getCooldown(bestGroupId);
                }
                final Campaign resolved = this.resolveCampaign(this.sdkConfig.getAssetGroup(bestGroupId), campaign);
                for (int index = 0; index < group.entries.size(); ++index) {
                    final ScheduleEntry scheduleEntry = group.entries.get(index);
                    // Only the head entry gets the campaign. A normal request (validDays -1) also
                    // marks it fired, records the show and schedules the cooldown; a preload head
                    // skips these.
                    if (index == 0) {
                        if (scheduleEntry.validDays == -1) {
                            campaign.markFired(now);
                            this.sdkConfig.getAssetTimeline().recordShown(bestGroupId, now);
                            if (this.delayedTasks != null) {
                                this.delayedTasks.enqueue(this.createCampaignCallback(campaign, SystemClock.elapsedRealtime() + cooldown));
                            }
                        }
                        if (scheduleEntry.payload instanceof ResultCallback) {
                            ((ResultCallback)scheduleEntry.payload).onNamedResult(scheduleEntry.id, resolved);
                        }
                    }
                    else {
                        // Every later entry in that queue fails with 7.
                        if (!(scheduleEntry.payload instanceof ResultCallback)) {
                            continue;
                        }
                        ((ResultCallback)scheduleEntry.payload).onResult(null, 7);
                    }
                }
                // Only the chosen queue is cleared; queues of other groups stay parked.
                group.entries.clear();
            }
        }
    }
    
    /**
     * Returns the input unchanged unless the group, the serving config and its asset for the group
     * all exist and one of the asset's types fits the creative: VIDEO for a video format, IMAGE
     * otherwise. In that case the JSON is copied by a string round trip, the lower-cased
     * DISMISS_TIME key in effect_setting is set to the asset ttl, and a new Campaign is built,
     * leaving the original untouched. Example: types IMAGE and VIDEO, an image creative and ttl
     * 5000 give a copy with dismiss time 5000.
     */
    private Campaign resolveCampaign(final AssetGroup assetGroup, final Campaign campaign) {
        if (assetGroup == null) {
            return campaign;
        }
        final ServingConfig servingConfig = this.sdkConfig.getServingConfig();
        if (servingConfig == null) {
            return campaign;
        }
        final ServingAsset asset = servingConfig.getAsset(assetGroup.getName());
        if (asset == null) {
            return campaign;
        }
        final long ttl = asset.getTtl();
        final String[] types = asset.getTypes();
        final boolean video = AdModelUtil.isVideo(campaign.getFormat());
        JSONObject json = null;
        // the first type matching the creative overrides its dismiss time with the asset ttl
        for (final String type : types) {
            if ((type.equals("VIDEO") && video) || (type.equals("IMAGE") && !video)) {
                try {
                    json = new JSONObject(campaign.getJson().toString());
                    json.optJSONObject("effect_setting").put(EffectKey.DISMISS_TIME.toString().toLowerCase(Locale.ROOT), ttl);
                }
                catch (Exception ex) {}
                break;
            }
        }
        if (json != null) {
            return Campaign.fromJson(json);
        }
        return campaign;
    }
    
    /**
     * Acts only when sdkConfig is set, which happens only on an enabled instance, and ignores an
     * unknown id. The loaded profile is dropped before the status becomes NEED_CREATIVE.
     */
    void invalidateCampaign(final String campaignId) {
        if (this.sdkConfig != null) {
            final Campaign campaign = this.sdkController.getProfileStore().findAd(campaignId);
            if (campaign != null) {
                this.sdkController.removeLoadedProfile(campaign);
                campaign.setStatus(AdType.NEED_CREATIVE);
            }
        }
    }
    
    /**
     * Ignored when disabled, which leaves delayedTasks null so no timeouts or cooldowns are
     * scheduled.
     */
    public final void setDelayedTasks(final DelayedTaskQueue delayedTasks) {
        if (this.enabled) {
            this.delayedTasks = delayedTasks;
        }
    }
    
    /**
     * Cooldown callback for the campaign, due at the given elapsedRealtime deadline.
     */
    private Expirable createCampaignCallback(final Campaign campaign, final long deadline) {
        return new CampaignCallback(this, campaign, deadline);
    }
}
