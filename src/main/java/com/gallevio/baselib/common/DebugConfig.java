package com.gallevio.baselib.common;

/**
 * Debug switch of the app, turned on by AppContext.init with debug mode.
 */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppContext.debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }
}
