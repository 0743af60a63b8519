package com.gallevio.baselib.stats;

import com.gallevio.baselib.tracking.ActionTracker;

/**
 * Records user actions by code; the same counts as ActionTracker.
 */
public final class ActionStats {
    private static final ActionStats INSTANCE = new ActionStats();

    public static ActionStats getInstance() {
        return INSTANCE;
    }

    public final void record(int action) {
        ActionTracker.getInstance().track(action);
    }
}
