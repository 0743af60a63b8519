package com.gallevio.cloudlib.sns;

import android.app.Activity;

import com.cm.infoc.report.InfocReport;

/**
 * Screens shown (table magicam_sns_screen): the page name and the activity it is shown in.
 */
public final class PageTracker {
    private PageTracker() {
    }

    public static void trackPage(Activity activity, String page) {
        new InfocReport("magicam_sns_screen").put("page", page)
                .put("activity", activity != null ? activity.getClass().getSimpleName() : "").report();
    }
}
