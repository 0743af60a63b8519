package com.elderix.sdk.budget;

import org.json.JSONArray;

/**
 * A group's prefetch slots in order: the slot for the group's next ad is the number of ads it
 * has shown and holds.
 */
public final class AssetQueue {
    private final JSONArray slots;

    AssetQueue(JSONArray slots) {
        this.slots = slots;
    }

    /** The slot at this index, or null past the last one. */
    public final AssetCount getSlot(int index) {
        return slots == null || index < 0 || slots.optJSONObject(index) == null ? null : new AssetCount(slots.optJSONObject(index));
    }

    /** The most ads the group prefetches: its slots' quantities together. */
    public final int getMaxCount() {
        int count = 0;
        for (int i = 0; slots != null && i < slots.length(); i++) {
            count += getSlot(i).getQuantity();
        }
        return count;
    }
}
