/*
 * Handles ad-related messages from the core. Each message's bundle carries an EventType ordinal
 * under "type", and onMessage switches on it to log requests and ad events, send tracking, record
 * impressions and clicks, schedule prefetches and run trigger responses through a
 * TriggerDispatcher. Ad requests are also counted per campaign in adCounts. A delayed task swaps
 * that map out and merges it into the SdkConfig a minute after the first request of each window.
 * AD_REMOVE clears the core cache after a ten-second delay, with one pending clear at a time.
 * Failures inside onMessage are caught and logged or reported, not thrown to the caller.
 */
package com.elderix.sdk.event;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.common.CampaignJsonUtils;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TrackingSource;
import com.elderix.sdk.triggerresponse.TriggerDispatcher;
import com.elderix.sdk.triggerresponse.TriggerUrlBuilder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdEventHandler implements MessageHandler {

    SdkController core = null;
    /**
     * Per-campaign request counts for the current window; guarded by synchronizing on this handler
     * and replaced by a fresh map on each flush.
     */
    Map<String, Integer> adCounts = null;
    /**
     * Maps a placement to its campaign name; only found campaigns are stored, so an unknown
     * placement is looked up again on every request.
     */
    private Map<String, String> placementCampaigns = null;
    /**
     * True while a cache clear is scheduled, so further AD_REMOVE messages in that window schedule
     * nothing.
     */
    boolean removePending = false;
    /**
     * True while a count flush is scheduled; cleared by that flush, so the next request starts a
     * new window.
     */
    boolean resetPending = false;
    private Object lock = null;
    private ConcurrentHashMap<String, Boolean> trackedFlags = null;
    /**
     * 60,000 ms between the first counted request of a window and its flush.
     */
    private final long resetDelayMs = (long) 1 * 60 * 1000;
    /**
     * 10,000 ms between the first AD_REMOVE of a window and the cache clear.
     */
    private final long removeDelayMs = 10 * 1000;

    public AdEventHandler(SdkController core) {
        this.core = core;
        this.adCounts = new HashMap<>();
        this.placementCampaigns = new HashMap<>();
        this.lock = new Object();

        this.trackedFlags = new ConcurrentHashMap<>();
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            if (!this.core.isReady()) {
                Bundle b = msg.getData();
                // An ordinal outside EventType's range throws here and is reported by the outer
                // catch.
                EventType evt = EventType.values()[b.getInt("type")];
                switch (evt) {
                    case AD_REQUEST: {
                        String token = b.getString("token");
                        String placement = b.getString("placement");
                        // The requested and returned ad counts are read from the "place" and
                        // "result" keys.
                        int requestAdcount = b.getInt("place");
                        int respondAdCount = b.getInt("result");
                        long elapsedTime = b.getLong("elapsed_time");
                        // The request is logged before it is counted, so a failure inside
                        // trackAdRequest does not lose the log entry.
                        this.core.getEventTracker().logAdRequest(placement, token, requestAdcount, respondAdCount, elapsedTime);

                        trackAdRequest(placement);
                        break;
                    }
                    case AD_EVENT: {
                        TriggerType type = TriggerType.values()[b.getInt("ad_event_type")];
                        String campaignId = b.getString("campaign_id");
                        TriggerResponse response = b.getParcelable("response");
                        String placement = b.getString("placement");
                        String trackingSource = b.getString("tracking_source");

                        // Tracking defaults to on; it is turned off only when "can_tracking" is
                        // present and is not 1.
                        boolean ctx = true;
                        if (b.containsKey("can_tracking"))
                            ctx = b.getInt("can_tracking") == 1;

                        if (ctx) {
                            // Progress and playback triggers such as quartiles, pause and resume
                            // skip both the event log and the external tracking call below. Other
                            // types, including IMPRESSION and CLICK, are logged and may be sent
                            // for tracking.
                            boolean shouldTrigger = true;
                            switch (type) {
                                case CLICK_TRACKING:
                                case START:
                                case FIRST_QUARTILE:
                                case MIDPOINT:
                                case THIRD_QUARTILE:
                                case COMPLETE:
                                case SKIP:
                                case REWIND:
                                case PROGRESS:
                                case PAUSE:
                                case RESUME: {
                                    shouldTrigger = false;
                                    break;
                                }
                            }
                            if (shouldTrigger) {
                                // Logging and tracking sit in separate try blocks, so a failure in
                                // one still lets the other run.
                                try {
                                    this.core.getEventTracker().logAdEvent(type, CampaignJsonUtils.toEventJson(b));
                                } catch (Exception e) {
                                    Logger.error(e);
                                }

                                try {
                                    if (!CampaignJsonUtils.isExternalTrackingSkipped(b)) {
                                        this.core.getEventTracker().sendTracking(type, CampaignJsonUtils.toTrackingJson(b));
                                    }
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }
                        }

                        // Impression and click recording, and the trigger dispatch below, run
                        // whether or not tracking was enabled.
                        if (type == TriggerType.IMPRESSION) {
                            this.core.getProfileStore().recordImpression(campaignId);

                            AssetGroup campaign = this.core.getConfig().getAssetGroup(placement);
                            // A follow-up prefetch for the campaign's group is scheduled only when
                            // the core still allows the placement to show.
                            if (campaign != null && this.core.canShowPlacement(campaign)) {
                                this.core.getDispatcher().scheduleDynamicPrefetch(campaign.getName());
                            }
                        } else if (type == TriggerType.CLICK) {
                            this.core.getProfileStore().recordClick(campaignId);

                            if (response != null && trackingSource != null) {
                                Object payload = this.core.getPayload();

                                if (payload != null) {
                                    try {
                                        TrackingSource source = TrackingSource.fromString(trackingSource);
                                        String url = TriggerUrlBuilder.build(response.getUrl(), this.core.getConfig(), source);

                                        boolean shouldOverrideUrlLoading;

                                        // The payload's class only needs a public
                                        // shouldOverrideUrlLoading(String) method; it is looked up
                                        // by reflection on each click.
                                        Method shouldOverrideUrlLoadingMethod =
                                                payload.getClass().getMethod(
                                                        "shouldOverrideUrlLoading", String.class);

                                        Object returnValue = shouldOverrideUrlLoadingMethod
                                                .invoke(payload, url);

                                        // A missing method, a null return or a non-Boolean result
                                        // throws here; the catch reports it, and the click still
                                        // falls through to the trigger dispatcher.
                                        shouldOverrideUrlLoading = (Boolean) returnValue;

                                        // the payload handled the URL itself, so the trigger response is skipped
                                        if (shouldOverrideUrlLoading) {
                                            break;
                                        }
                                    } catch (Throwable t) {
                                        ErrorReporter.report(this.core.getBundleReceiver(), t);
                                    }
                                }
                            }
                        }

                        // Reached by every AD_EVENT type, including the progress triggers, unless
                        // a click's URL was taken over by the payload.
                        try {
                            TriggerDispatcher dispatcher = new TriggerDispatcher(this.core);

                            if (trackingSource != null) {
                                dispatcher.setTrackingSource(TrackingSource.fromString(trackingSource));
                            }

                            dispatcher.execute(response);
                        } catch (Throwable t) {
                            ErrorReporter.report(this.core.getBundleReceiver(), t);
                        }

                    }
                    break;
                    case FLYING_AD_REQUEST: {
                        String group = b.getString("group");
                        this.core.getDispatcher().scheduleDynamicPrefetch(group);
                        break;
                    }
                    case AD_REMOVE: {
                        // Debounces removals: AD_REMOVE messages at 0 s, 3 s and 8 s produce one
                        // cache clear at 10 s, while one at 12 s schedules another clear at 22 s.
                        if (!this.removePending) {
                            this.removePending = true;
                            // The clear runs later on the core's handler, and removePending is
                            // reset only once it has run.
                            this.core.getHandler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    core.getCache().clear();

                                    AdEventHandler.this.removePending = false;
                                }
                            }, this.removeDelayMs);
                        }
                        break;
                    }
                    case VIDEO_VIEW: {
                        try {
                            this.core.getEventTracker().logVideoView(CampaignJsonUtils.toVideoViewEventJson(b));
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        try {
                            // As with AD_EVENT, the local log is always attempted, while external
                            // tracking can be skipped based on the bundle.
                            if (!CampaignJsonUtils.isExternalTrackingSkipped(b)) {
                                this.core.getEventTracker().sendVideoViewTracking(CampaignJsonUtils.toVideoViewTrackingJson(b));
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        TriggerResponse response = b.getParcelable("response");
                        String trackingSource = b.getString("tracking_source");

                        // Unlike AD_EVENT, the dispatcher runs here only when a response was
                        // supplied.
                        if (response != null) {
                            try {
                                TriggerDispatcher dispatcher = new TriggerDispatcher(this.core);

                                if (trackingSource != null) {
                                    dispatcher.setTrackingSource(TrackingSource.fromString(trackingSource));
                                }

                                dispatcher.execute(response);
                            } catch (Throwable t) {
                                ErrorReporter.report(this.core.getBundleReceiver(), t);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }

    /**
     * Counts one request against the campaign that owns the placement and makes sure a flush is
     * scheduled. When the config has no campaign store, nothing is counted and nothing is
     * scheduled.
     */
    private void trackAdRequest(String placement) {
        final SdkConfig sdkConfig = this.core.getConfig();
        CampaignStore campaignStore = sdkConfig.getCampaignStore();
        if (campaignStore != null) {
            if (!this.placementCampaigns.containsKey(placement)) {
                AssetGroup campaign = campaignStore.findAssetGroup(placement);
                if (campaign != null) {
                    this.placementCampaigns.put(placement, campaign.getName());
                }
            }

            String campaign = this.placementCampaigns.get(placement);

            if (campaign != null) {
                // Synchronized against the flush task and getAdCount, which read or swap the same
                // map.
                synchronized (this) {
                    if (!this.adCounts.containsKey(campaign)) {
                        this.adCounts.put(campaign, 0);
                    }
                    // Example: three requests for placements of campaign C within one window leave
                    // {C=3}, which the flush then hands to mergeAdCounts.
                    this.adCounts.put(campaign, this.adCounts.get(campaign) + 1);
                }
            }

            // The flush is scheduled even when the placement has no campaign, as long as the store
            // exists.
            if (!this.resetPending) {
                this.resetPending = true;
                this.core.getHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Map<String, Integer> adCounts;
                        // Swapping in a new map under the lock lets counting continue into the
                        // next window while the old counts are merged and saved outside the lock.
                        synchronized (AdEventHandler.this) {
                            adCounts = AdEventHandler.this.adCounts;
                            AdEventHandler.this.adCounts = new HashMap<>();
                        }
                        if (sdkConfig.mergeAdCounts(adCounts)) {
                            sdkConfig.save();
                        }
                        AdEventHandler.this.resetPending = false;
                    }
                }, this.resetDelayMs);
            }
        }
    }

    /**
     * Returns only the count for the current, unflushed window, or 0 when the campaign has none
     * yet; earlier windows have already been handed to SdkConfig.mergeAdCounts.
     */
    public final int getAdCount(String campaign) {
        synchronized (this) {
            if (!this.adCounts.containsKey(campaign)) {
                return 0;
            } else {
                return this.adCounts.get(campaign);
            }
        }
    }

    /**
     * Returns the current window's map without locking; after the next flush the handler counts
     * into a new map and stops updating this reference.
     */
    public final Map<String, Integer> getAdCounts() {
        return this.adCounts;
    }

    /**
     * lock and trackedFlags are created in the constructor and handed out only through these
     * getters; this class never reads them itself.
     */
    public final Object getLock() {
        return this.lock;
    }

    public final ConcurrentHashMap<String, Boolean> getTrackedFlags() {
        return this.trackedFlags;
    }
}
