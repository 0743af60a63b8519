package com.gallevio.baselib.stats;

import com.cm.infoc.report.InfocReport;

/**
 * Profile screen events (table magicam_profile): the page shown, or a profile shared.
 */
public final class StatsLogger {
    static final byte ACTION_SHARE = 7;

    private StatsLogger() {
    }

    public static void report(byte action) {
        new InfocReport("magicam_profile").put("action", action).report();
    }

    public static void reportProfileShare() {
        report(ACTION_SHARE);
    }
}
