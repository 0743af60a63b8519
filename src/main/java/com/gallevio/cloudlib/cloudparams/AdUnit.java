package com.gallevio.cloudlib.cloudparams;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The cloud parameters of one kind (ads here), as stored on the device under "section.key": lists
 * of ints are kept comma-separated. Absent or unreadable values come back as null, so callers use
 * their own defaults.
 */
public final class AdUnit {
    private static AdUnit instance;

    private final SharedPreferences prefs;

    private AdUnit(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cloud_params", Context.MODE_PRIVATE);
    }

    public static synchronized AdUnit getInstance(Context context) {
        if (instance == null) {
            instance = new AdUnit(context);
        }
        return instance;
    }

    public int[] getIntArray(String section, String key) {
        String value = prefs.getString(section + "." + key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }
}
