/*
 * Handles data and configuration messages from the core and works out preload requests.
 * ACTIVE_PLACEMENT keeps activePlacements in step with the placements the config knows, and
 * updates the core's tags and reschedules prefetch when that set changes. Config-change messages
 * refresh the dispatcher and reschedule prefetch; a serving-config change also resizes the cache
 * and reconfigures event tracking. preload turns parallel placement and count arrays into one
 * clamped count per asset group and passes them to the dispatcher. Failures in onMessage are
 * reported through ErrorReporter rather than thrown.
 */
package com.elderix.sdk.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.budget.AssetQueue;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.model.AssetGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DataEventHandler implements MessageHandler {
    private SdkController core = null;
    /**
     * Placements from the last ACTIVE_PLACEMENT message that matched an asset group; used to tell
     * whether a new message changes anything.
     */
    private Set<String> activePlacements = null;

    public DataEventHandler(SdkController core) {
        this.core = core;
        this.activePlacements = new HashSet<String>();
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            if (!this.core.isReady()) {
                Bundle b = msg.getData();
                EventType evt = EventType.values()[b.getInt("type")];
                switch (evt) {
                    case ACTIVE_PLACEMENT: {
                        String[] placements = b.getStringArray("placement");

                        // A null or empty array, or a single null or empty string, clears the
                        // active set and the tags without rescheduling prefetch.
                        if (placements == null || placements.length == 0 ||
                                (placements.length == 1 && (placements[0] == null || placements[0].equals("")))) {
                            this.activePlacements.clear();
                            this.core.setTags((String[]) null);
                        } else {
                            boolean changed = false;

                            Set<String> newPlacements = new HashSet<String>();
                            // One tag per known placement, so two placements in the same group, or
                            // a repeated placement, give repeated names.
                            List<String> activeTags = new ArrayList<String>();

                            for (int i = 0; i < placements.length; i++) {
                                String placement = placements[i];

                                if (placement == null || placement.equals("")) continue;

                                AssetGroup campaign = this.core.getConfig().getAssetGroup(placement);

                                if (campaign != null) {
                                    if (!this.activePlacements.contains(placement)) {
                                        changed = true;
                                    }

                                    newPlacements.add(placement);
                                    activeTags.add(campaign.getName());
                                } else {
                                    // Each placement with no asset group resets the tags to null;
                                    // the setTags call at the end runs only if a change is
                                    // detected, so otherwise the tags stay null.
                                    this.core.setTags((String[]) null);
                                }
                            }

                            // The size test must run before the clear below. Example: with active
                            // {a, b}, a message of [a] adds nothing new, but sizes 1 and 2 differ,
                            // so the tags become a's group name and prefetch is rescheduled. When
                            // no placement is known, newPlacements is empty, the active set is
                            // cleared and no change is reported.
                            if (newPlacements.size() != 0 &&
                                    newPlacements.size() != this.activePlacements.size()) {
                                changed = true;
                            }

                            this.activePlacements.clear();
                            this.activePlacements.addAll(newPlacements);

                            if (changed) {
                                String[] tagsArray = activeTags.toArray(new String[activeTags.size()]);
                                this.core.setTags(tagsArray);
                                this.core.getDispatcher().reschedulePrefetch();
                            }
                        }
                        break;
                    }
                    case DATA_ADLIST_CHANGED: {
                        this.core.getDispatcher().refreshConfig();
                        this.core.getDispatcher().reschedulePrefetch();
                        break;
                    }
                    case DATA_ASSET_READY: {
                        this.core.getDispatcher().setAssetReady(true);
                        break;
                    }
                    case DATA_PH_CFG_CHANGED: {
                        this.core.getDispatcher().refreshConfig();
                        this.core.getDispatcher().reschedulePrefetch();
                        break;
                    }
                    case DATA_SERVING_CFG_CHANGED: {
                        ServingConfig cfg = this.core.getConfig().getServingConfig();
                        if (cfg != null) {
                            this.core.getCache().setMaxSize(cfg.getCacheMaxSize());
                            this.core.getCache().setMaxAge(cfg.getCacheMaxAge());

                            this.core.getDispatcher().refreshConfig();

                            // Context.getDir creates the app-private directory of that name if it
                            // does not exist yet.
                            File eventsDir = this.core.getContext().getDir("I2WEVENTS", Context.MODE_PRIVATE);
                            this.core.getEventTracker().configure(this.core.getHandler(), cfg, eventsDir);
                        }
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }

    /**
     * Input must be two arrays of equal, non-zero length under "placement" and "preload_count";
     * otherwise nothing is preloaded.
     */
    final public void preload(Bundle data) throws IOException {
        String[] placements = data.getStringArray("placement");
        int[] preloadCounts = data.getIntArray("preload_count");

        if (placements == null || placements.length == 0 ||
                preloadCounts == null || preloadCounts.length == 0 ||
                placements.length != preloadCounts.length) {
            return;
        }

        List<String> adGroups = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();

        for (int i = 0; i < placements.length; i++) {
            String placement = placements[i];

            // Empty and unknown placements are skipped, and their counts are dropped with them.
            if (placement == null || placement.equals("")) continue;

            AssetGroup adGroup = this.core.getConfig().getAssetGroup(placement);
            if (adGroup != null) {
                String group = adGroup.getName();
                AssetQueue adQueue = this.core.getConfig().getAssetBudget().getQueue(group);

                int preloadCount = preloadCounts[i];

                int maxCount = adQueue.getMaxCount();

                // With a queue maximum of 3, a request of 5 becomes 3 and -2 becomes 1; 0 stays 0.
                if (preloadCount > maxCount)
                    preloadCount = maxCount;
                else if (preloadCount < 0)
                    preloadCount = 1;

                // one entry per group, keeping the highest requested count
                if (!adGroups.contains(group)) {
                    // Groups and counts stay in matching positions; for example, p1 (count 2) and
                    // p2 (count 4) in group G give one entry G with 4.
                    adGroups.add(group);
                    counts.add(preloadCount);
                } else {
                    int index = adGroups.indexOf(group);
                    if (counts.get(index) < preloadCount) {
                        counts.set(index, preloadCount);
                    }
                }
            }
        }

        // Called even when every placement was skipped, in which case both lists are empty.
        this.core.getDispatcher().preLoad(adGroups, counts);
    }

}
