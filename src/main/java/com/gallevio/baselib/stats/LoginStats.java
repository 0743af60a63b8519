package com.gallevio.baselib.stats;

import com.cm.infoc.report.InfocReport;

/**
 * A step of the sign-in and friend-suggestion flow (table magicam_login): the action, the item's
 * position, and the screen the flow was entered from and the event type last set by the caller.
 */
public final class LoginStats extends InfocReport {
    /** Where sign-in was entered from; callers set it right before they report. */
    public static volatile int loginSource;
    public static volatile int eventType;

    public LoginStats(byte action, int position) {
        super("magicam_login");
        put("action", action);
        put("position", position);
    }

    @Override
    public final void report() {
        put("source", loginSource);
        put("event_type", eventType);
        super.report();
    }
}
