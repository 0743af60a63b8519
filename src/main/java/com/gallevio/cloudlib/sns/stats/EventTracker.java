package com.gallevio.cloudlib.sns.stats;

import android.content.Context;

import com.cm.infoc.report.InfocReport;

/**
 * SNS page views (table magicam_sns_page) and named events with a count (table
 * magicam_sns_event).
 */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public final void trackPage(String page) {
        new InfocReport("magicam_sns_page").put("page", page).report();
    }

    public final void trackEvent(String name, int count) {
        new InfocReport("magicam_sns_event").put("name", name).put("count", count).report();
    }

    /** A topic opened; topic is "#name". */
    public static void trackTopicView(Context context, String topic) {
        INSTANCE.trackEvent("TopicView/" + topic, 1);
    }

    /** An outcome: counted once under name, with 1 for success and 0 for failure. */
    public static void track(String name, boolean success) {
        new InfocReport("magicam_sns_event").put("name", name).put("count", 1).put("success", success ? 1 : 0).report();
    }
}
