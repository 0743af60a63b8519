/*
 * Process-wide access to one private SharedPreferences file, "app_preferences", created lazily
 * from AppContext's context on the first getInstance. Callers read and write arbitrary keys
 * through the typed getters and putters or the generic get and put. The class also keeps three
 * keys of its own: the last seen version code, the unlocked filter categories and the self-timer
 * choice. Every write goes through apply, so reads on this instance see it at once while the disk
 * write happens in the background.
 */
package com.gallevio.baselib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallevio.baselib.common.AppContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's own settings (one SharedPreferences file).
 */
public final class AppPreferences {
    /** Bundled sticker packages under assets/faceSticker, copied to the sticker folder on first start. */
    public static final String[] stickerFolders = {"1001"};
    /** Suites downloaded in the background on Wi-Fi. */
    public static final String[] autoDownloadSuiteIds = {"2001"};

    private static final String KEY_VERSION = "key_last_version_code";
    private static final String KEY_UNLOCKED = "key_unlocked_categories";
    private static final String KEY_SELF_TIMER = "key_self_timer_index";

    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot build two instances over the same file.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppContext.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** A Long, Integer, Boolean or String value; def (never null) gives the type. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // An absent key returns def unchanged, so the defaults passed below only matter for a
        // stored key.
        if (!prefs.contains(key)) {
            return def;
        }
        Object value;
        // The runtime type of def picks the getter; a key stored under another type makes
        // SharedPreferences throw ClassCastException, e.g. get("k", 1) on a key saved as a Long.
        if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else {
            value = prefs.getString(key, String.valueOf(def));
        }
        return (T) value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as a Float, is stored as its String text; a null value, which
            // SharedPreferences treats as a removal, clears the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * True when the installed version differs from the one seen last time; the current one is
     * then remembered, so it answers true once per new version.
     */
    public boolean isNewVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        int current = info.versionCode;
        // With -1 as the default, a first start with no stored code counts as a new version.
        int last = prefs.getInt(KEY_VERSION, -1);
        if (last != current) {
            prefs.edit().putInt(KEY_VERSION, current).apply();
            return true;
        }
        return false;
    }

    public int getSelfTimerIndex() {
        return prefs.getInt(KEY_SELF_TIMER, 0);
    }

    public void setSelfTimerIndex(int index) {
        prefs.edit().putInt(KEY_SELF_TIMER, index).apply();
    }

    /** Locked filter categories the user has unlocked, as strings. */
    public Set<String> getUnlockedCategories() {
        // Wrapped read-only because the set that SharedPreferences returns must not be changed in
        // place.
        return Collections.unmodifiableSet(prefs.getStringSet(KEY_UNLOCKED, new HashSet<String>()));
    }

    public void addUnlockedCategory(int category) {
        // The stored set is copied before adding, so a new set object is saved; adding 1 to {"3"}
        // stores {"3", "1"}.
        Set<String> set = new HashSet<>(prefs.getStringSet(KEY_UNLOCKED, new HashSet<String>()));
        set.add(String.valueOf(category));
        prefs.edit().putStringSet(KEY_UNLOCKED, set).apply();
    }
}
