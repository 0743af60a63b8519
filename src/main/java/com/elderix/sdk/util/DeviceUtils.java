package com.elderix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The host app and device as the ad requests describe them.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The app's id on the ad server: its package name. */
    public static String getCrystalId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The network operator's MCC and MNC, "" without a phone network. */
    public static String getMobileCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getNetworkOperator();
        return code == null ? "" : code;
    }
}
