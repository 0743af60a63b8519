package com.elderix.sdk.campaign;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The repository's stored tracking state, kept in the "elderix_tracking" preferences.
 */
public final class TrackingStore {
    private final SharedPreferences prefs;

    public TrackingStore(Context context) {
        this.prefs = context.getSharedPreferences("elderix_tracking", Context.MODE_PRIVATE);
    }

    public final synchronized void clear() {
        prefs.edit().clear().apply();
    }
}
