package com.elderix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device facts the SDK reads, taken once from the application context by init: the screen
 * in pixels (short side first), its density, and whether it is a tablet.
 */
public final class DeviceInfo {
    private static int screenWidth;
    private static int screenHeight;
    private static float density = 1f;
    private static boolean tablet;

    private DeviceInfo() {
    }

    public static synchronized void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        Configuration c = context.getResources().getConfiguration();
        tablet = c.smallestScreenWidthDp >= 600
                || (c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** Whether the density is a whole number (1x, 2x, 3x), so sizes halve without rounding drift. */
    public static boolean getIntegerScale() {
        return density == (float) Math.floor(density);
    }

    public static boolean isTablet() {
        return tablet;
    }

    /** The device description logged with a session start. */
    public static JSONObject collect() {
        JSONObject o = new JSONObject();
        try {
            o.put("os", "android").put("os_version", Build.VERSION.RELEASE).put("api", Build.VERSION.SDK_INT)
                    .put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
                    .put("screen_width", screenWidth).put("screen_height", screenHeight).put("density", density)
                    .put("tablet", tablet).put("language", Locale.getDefault().getLanguage())
                    .put("timezone", TimeZone.getDefault().getID());
        } catch (Exception e) {
            Logger.logError(e);
        }
        return o;
    }

    /** Whether the device plays the SDK's video ads (TextureView video, from Jelly Bean). */
    public static boolean supportsVideoAds() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
