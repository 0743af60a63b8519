/*
 * Sends one magicam_action report per track call and keeps no state between calls; callers reach
 * it through the single shared instance.
 */
package com.gallevio.baselib.tracking;

import com.cm.infoc.report.InfocReport;

/**
 * Counts user actions by code (table magicam_action).
 */
public final class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public final void track(int action) {
        new InfocReport("magicam_action").put("action", action).report();
    }
}
