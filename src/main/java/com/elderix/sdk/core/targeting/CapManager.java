/*
 * Keeps frequency-cap state in memory as a map from label to window size to CapState, mirrored to
 * a CapConfigSource. loadFromConfig rebuilds entries from stored configs, replaceCaps installs a
 * new set of windows for one label while carrying over counters, and recordImpressions advances
 * the counters after a campaign is shown. The last two write their changes back to the source.
 * CampaignFilter reads the map through get when checking caps.
 */
package com.elderix.sdk.core.targeting;

import com.elderix.sdk.model.AdTiming;
import com.elderix.sdk.campaign.CapConfig;
import com.elderix.sdk.campaign.CapConfigSource;
import com.elderix.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CapManager extends HashMap<String, Map<Integer, CapState>> {

    private CapConfigSource config;

    public CapManager(CapConfigSource config) {
        this.config = config;
    }

    /**
     * Expired entries are cleaned up before reading. The first config for a label replaces its
     * map; later configs with the same label add their windows to that map.
     */
    public final void loadFromConfig() {
        config.cleanUp(System.currentTimeMillis());
        final List<CapConfig> freqCapList = config.getCapConfigs();

        Map<Integer, CapState> map;
        final Set<String> loaded = new HashSet<String>();
        for (final CapConfig fc : freqCapList) {
            // Labels absent from the stored configs keep whatever map they already had.
            if (loaded.add(fc.label)) {
                map = new HashMap<Integer, CapState>();
                put(fc.label, map);
            } else {
                map = get(fc.label);
            }
            CapState state = new CapState(fc.label, fc.windowSize, fc.capLimit);
            state.setImpressionCount(fc.impressionCount);
            state.setLastImpressionTime(fc.lastImpressionTime);
            // Two configs with the same label and window size leave only the later one.
            map.put(fc.windowSize, state);

            Logger.debugFormat("FreqState label name[%s], sliding window[%s], Freq cap[%s]",
                    new Object[]{
                            fc.label,
                            fc.windowSize,
                            fc.capLimit
                    }
            );
        }
    }

    public final void replaceCaps(String label, Map<Integer, CapState> newCaps) {
        Map<Integer, CapState> oldCaps = get(label);
        // Old counters are matched by window size, so a window present before and after keeps its
        // count and time, while new windows keep the values they came with.
        for (Integer windowKey : newCaps.keySet()) {
            CapState state = newCaps.get(windowKey);
            if (oldCaps != null && oldCaps.containsKey(state.getWindowSize())) {
                state.setLastImpressionTime(oldCaps.get(state.getWindowSize()).getLastImpressionTime());
                state.setImpressionCount(oldCaps.get(state.getWindowSize()).getImpressionCount());
            }
            // Every window of the new set is written back, whether or not it was carried over.
            config.saveCap(
                    label,
                    windowKey.intValue(),
                    state.getLastImpressionTime(),
                    state.getImpressionCount(),
                    state.getCapLimit()
            );
        }

        if (oldCaps != null) {
            // Windows dropped from the label are deleted from the store as well.
            for (Integer windowKey : oldCaps.keySet()) {
                if (!newCaps.containsKey(windowKey)) {
                    config.removeCap(label, windowKey);
                }
            }
        }

        // The caller's map is stored as is, with its CapState objects updated above.
        put(label, newCaps);
    }

    public final void recordImpressions(int campaignId, Set<String> labels, long now) {
        // Labels without caps are skipped, and nothing is saved for them.
        for (final String label : labels) {
            final Map<Integer, CapState> caps = get(label);
            if (caps != null) {
                final List<AdTiming> adTimings = new ArrayList<AdTiming>();
                for (final CapState state : caps.values()) {
                    long freqVt = state.getLastImpressionTime();
                    long swMs = state.getWindowMillis();
                    // A new sliding window starts once the previous one has elapsed
                    if (swMs != 0 && Math.abs(now - freqVt) > swMs) {
                        // The stored time marks the start of the current window and changes only
                        // here; e.g. a labelled 3600 s window (3 600 000 ms) with time 0 is reset
                        // at now 4 000 000, so the count goes to 0 and then to 1. A zero-length
                        // window never resets.
                        state.setImpressionCount(0);
                        state.setLastImpressionTime(now);
                    }
                    int imp = state.incrementImpressions();
                    adTimings.add(new AdTiming(campaignId, state.getWindowSize(), state.getLastImpressionTime(), imp, state.getCapLimit()));
                }
                // One batch is saved per label, with one timing entry for each window.
                config.saveImpressions(label, adTimings);
            }
        }
    }

    @Override
    public final String toString() {
        // Writes one tab-indented line per window across all labels, separated by CRLF.
        final StringBuilder sb = new StringBuilder("CapManager [\r\n");
        for (final Map<Integer, CapState> stateMap : values()) {
            for (final CapState state : stateMap.values()) {
                sb.append("\t").append(state).append(",\r\n");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
