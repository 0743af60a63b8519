package com.gallevio.baselib.report;

import android.util.Log;

/**
 * Stand-in for the app's usage-statistics reporter, whose server cannot be had: each event is
 * written to the log as action, source and value.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void report(int action, int source, int value) {
        Log.i(TAG, "action=" + action + " source=" + source + " value=" + value);
    }

    public static void log(int action, int source, int value) {
        report(action, source, value);
    }
}
