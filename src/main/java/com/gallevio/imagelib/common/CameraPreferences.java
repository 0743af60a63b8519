package com.gallevio.imagelib.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallevio.baselib.common.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's settings. A list setting is stored as the index of its value (putInt); getString
 * gives the value at that index and getStringWithDefault the same, or the first value if unset.
 */
public final class CameraPreferences {

    /** The values of each list setting, in the order of their indices. */
    private static final Map<String, String[]> VALUES = new HashMap<String, String[]>();
    static {
        VALUES.put("pref_camera_mode_key", new String[] {"smart", "video"});
        VALUES.put("pref_camera_preview_key", new String[] {"full", "standard", "square"});
        VALUES.put("pref_camera_flashmode_key", new String[] {"auto", "on", "off"});
        VALUES.put("pref_camera_timer_key", new String[] {"off", "3", "10"});
    }

    private static final Singleton<CameraPreferences> factory = new Singleton<CameraPreferences>() {
        @Override
        protected CameraPreferences create() {
            return new CameraPreferences(AppContext.getContext());
        }
    };

    private final SharedPreferences prefs;

    private CameraPreferences(Context context) {
        prefs = context.getSharedPreferences("camera_preferences", Context.MODE_PRIVATE);
    }

    public static CameraPreferences getInstance() {
        return factory.get();
    }

    public static String[] getValues(String key) {
        String[] values = VALUES.get(key);
        return values == null ? new String[0] : values.clone();
    }

    /** The stored index of a list setting, 0 (its first value) if unset. */
    public int findValueIndex(String key) {
        return prefs.getInt(key, 0);
    }

    /** The stored value of a list setting, null if unset. */
    public String getString(String key) {
        String[] values = VALUES.get(key);
        int index = prefs.getInt(key, -1);
        if (values == null || index < 0 || index >= values.length)
            return null;
        return values[index];
    }

    /** The stored value of a list setting, or its first value if unset. */
    public String getStringWithDefault(String key) {
        String value = getString(key);
        if (value == null) {
            String[] values = VALUES.get(key);
            return values == null || values.length == 0 ? null : values[0];
        }
        return value;
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
