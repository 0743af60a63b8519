package com.elderix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;

import org.json.JSONObject;

/** What the SDK reads from the host's context: the media volume, a last known location, the app. */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** The music stream's volume, 0..1 (0 when it cannot be read). */
    public static float getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0f;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0f : (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    /**
     * {latitude, longitude} of the newest last known location of the network or GPS provider, or
     * null when the app may not read it or there is none.
     */
    public static double[] getLocation(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (Exception e) {
                // provider missing or not allowed
            }
        }
        return best == null ? null : new double[] {best.getLatitude(), best.getLongitude()};
    }

    /** The host app as a session start logs it: package, version name and code. */
    public static JSONObject describe(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("package", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            o.put("version_name", info.versionName).put("version_code", info.versionCode);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return o;
    }
}
