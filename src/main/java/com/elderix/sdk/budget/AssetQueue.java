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

    /** The most candidates any of the group's slots downloads, 0 without slots. */
    public final int getMaxCount() {
        int max = 0;
        for (int i = 0; slots != null && i < slots.length(); i++) {
            AssetCount slot = getSlot(i);
            max = slot == null ? max : Math.max(max, slot.getQuantity());
        }
        return max;
    }
}
