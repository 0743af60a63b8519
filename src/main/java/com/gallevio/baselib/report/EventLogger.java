package com.gallevio.baselib.report;

import android.util.Log;

import com.cm.infoc.report.InfocReport;

/**
 * The app's usage-statistics events: each is written to the log as action, source and value and
 * reported as a row of table magicam_event_log.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void report(int action, int source, int value) {
        Log.i(TAG, "action=" + action + " source=" + source + " value=" + value);
        new InfocReport("magicam_event_log").put("action", action).put("source", source).put("value", value).report();
    }

    public static void log(int action, int source, int value) {
        report(action, source, value);
    }
}
