package com.gallevio.baselib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Facts about the device. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The mobile country code of the network (e.g. "460"), "" when there is none. */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
