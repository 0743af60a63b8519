package comroidapp.baselib.util;

import com.gallevio.baselib.common.AppContext;

/**
 * Debug log lines at three levels, written only when the program runs in debug mode.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String message) {
        AppContext.logDebug(message);
    }

    public static void debug(String message) {
        AppContext.logDebug(message);
    }

    public static void warn(String message) {
        AppContext.logDebug("W: " + message);
    }
}
