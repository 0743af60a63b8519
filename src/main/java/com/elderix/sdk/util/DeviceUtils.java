package com.elderix.sdk.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.elderix.sdk.settings.SdkInfo;

/**
 * The host app and device as the ad requests describe them, and the check of the host's
 * integration: the SDK needs the INTERNET permission and its browser, com.torrobex.sdk.WebViewActivity,
 * in the host's manifest. An instance keeps what its last check found missing.
 */
public final class DeviceUtils {
    private String missing = "";

    /** Whether the host's manifest has what the SDK needs; getDebugInfo tells what is missing. */
    public final boolean checkIntegration(Context context) {
        StringBuilder sb = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            sb.append("permission ").append(Manifest.permission.INTERNET).append(" is not declared; ");
        }
        try {
            pm.getActivityInfo(new ComponentName(context, "com.torrobex.sdk.WebViewActivity"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("activity com.torrobex.sdk.WebViewActivity is not declared; ");
        }
        this.missing = sb.toString();
        return missing.length() == 0;
    }

    public final String getDebugInfo() {
        return "Ad SDK integration: " + (missing.length() == 0 ? "ok" : missing);
    }

    public static String getSdkVersion() {
        return String.valueOf(SdkInfo.sdkVersion);
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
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
