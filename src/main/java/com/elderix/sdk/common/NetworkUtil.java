/*
 * Sorts the active connection into one of the int classes above. It reads the connectivity
 * service's active network and, for mobile connections, buckets the telephony subtype into 2G, 3G,
 * 4G or other. getNetworkName turns such an int into a short lowercase label.
 */
package com.elderix.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network as one int: NONE, WIFI, MOBILE_2G (slow, a limited download strategy),
 * MOBILE_3G, MOBILE_4G or MOBILE_OTHER (an unknown mobile kind, limited too).
 */
public final class NetworkUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;
    public static final int MOBILE_OTHER = 5;

    private NetworkUtil() {
    }

    public static boolean isConnected(int type) {
        return type != NONE;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        // Without permission to read the network state, getActiveNetworkInfo can throw a
        // SecurityException, and the device is then reported as offline.
        try {
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return NONE;
        }
        // A network that exists but is not connected, for example one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected non-mobile transport, not only Wi-Fi (for example Ethernet), is reported
        // as WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_4G;
            // Subtypes not listed above, including unknown ones, become MOBILE_OTHER.
            default:
                return MOBILE_OTHER;
        }
    }

    public static String getNetworkName(int type) {
        switch (type) {
            case WIFI:
                return "wifi";
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            case MOBILE_OTHER:
                return "mobile";
            // NONE and any int outside the constants both give "none".
            default:
                return "none";
        }
    }
}
