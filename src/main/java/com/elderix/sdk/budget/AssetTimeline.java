package com.elderix.sdk.budget;

import android.content.SharedPreferences;

/**
 * When each placement group last showed an ad and how many it has shown, kept in the SDK's
 * settings ("last_shown_<group>", "shown_<group>").
 */
public final class AssetTimeline {
    private final SharedPreferences settings;

    public AssetTimeline(SharedPreferences settings) {
        this.settings = settings;
    }

    public final long getLastTime(String groupId) {
        return settings.getLong("last_shown_" + groupId, 0L);
    }

    public final int getShownCount(String groupId) {
        return settings.getInt("shown_" + groupId, 0);
    }

    /** A group served an ad at this time. */
    public final void recordShown(String groupId, long time) {
        settings.edit().putLong("last_shown_" + groupId, time).putInt("shown_" + groupId, getShownCount(groupId) + 1).apply();
    }
}
