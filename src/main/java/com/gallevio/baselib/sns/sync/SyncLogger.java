/*
 * Logs sync messages under one tag, and only when debug was enabled at class load.
 */
package com.gallevio.baselib.sns.sync;

import android.util.Log;

import com.gallevio.baselib.common.DebugConfig;

final class SyncLogger {
    /**
     * Read once, so a later change to the debug setting has no effect here.
     */
    private static final boolean DEBUG = DebugConfig.isDebugEnabled();
    private static final String TAG = "SyncLogger";

    public static void info(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
