package comroidapp.baselib.util;

import android.util.Log;

import com.gallevio.baselib.common.AppContext;

/**
 * The cloud side's log lines: debug lines go to DebugLog (written only in debug mode), warnings
 * and errors to logcat under the tag "DebugLogger".
 */
public final class DebugLogger {
    private static final String TAG = "DebugLogger";

    private DebugLogger() {
    }

    public static void log(String message) {
        DebugLog.log(message);
    }

    public static void d(String message) {
        DebugLog.log(message);
    }

    public static void debug(String message) {
        DebugLog.log(message);
    }

    public static void logMessage(String message) {
        DebugLog.log(message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
        AppContext.logDebug(message);
    }
}
