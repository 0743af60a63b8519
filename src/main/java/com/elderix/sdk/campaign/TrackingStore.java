/*
 * Gives provider scripts a small string store that lasts across runs. Each value lives in one
 * private preferences file under a key prefixed by the provider id.
 */
package com.elderix.sdk.campaign;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values each provider script keeps across runs (getValue/setValue, per provider id), in the
 * "elderix_tracking" preferences.
 */
public final class TrackingStore {
    private final SharedPreferences prefs;

    public TrackingStore(Context context) {
        this.prefs = context.getSharedPreferences("elderix_tracking", Context.MODE_PRIVATE);
    }

    public final synchronized void clear() {
        prefs.edit().clear().apply();
    }

    public final synchronized String getValue(int providerId, String key, String defaultValue) {
        // For example, provider 3 and key "uid" map to "3:uid", so two providers using the same
        // key do not overwrite each other.
        return prefs.getString(providerId + ":" + key, defaultValue);
    }

    public final synchronized void setValue(int providerId, String key, String value) {
        prefs.edit().putString(providerId + ":" + key, value).apply();
    }
}
