/*
 * Static logging helpers gated by CdnEndpoints.isTestEnv and by an enabled flag set through
 * setEnabled. logError writes to the Android error log only in a test environment. log formats its
 * template through String.format only when arguments are given.
 */
package com.torrobex.sdk.util;

import android.util.Log;

import com.torrobex.sdk.config.CdnEndpoints;

public final class SdkLog {
    private static String tag = "<tag unset>";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        SdkLog.enabled = enable;
    }

    public static void logError(Throwable exception) {
        if (CdnEndpoints.isTestEnv) {
            Log.e(tag, exception.toString(), exception);
        }
    } 

    public static void log(String formatted, String template, Object... args) {
        if (CdnEndpoints.isTestEnv) {
            String formattedString = format(template, args);
        } else if (enabled) {
            String formattedString = format(template, args);
            new StringBuilder("[AdSdk]").append(formatted).append("@").append(formattedString);
        }
    }

    /**
     * Without arguments the template comes back untouched, so a literal % in it is not read as a
     * format specifier.
     */
    private static final String format(String template, Object... args) {
        if (args != null && args.length > 0) {
            template = String.format(template, args);
        }

        return template;
    }

}
