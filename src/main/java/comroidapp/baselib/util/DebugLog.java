package comroidapp.baselib.util;

import com.gallevio.baselib.common.AppContext;

/**
 * Debug log lines, written only when the program runs in debug mode.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String message) {
        AppContext.logDebug(message);
    }
}
