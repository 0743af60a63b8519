package com.gallevio.baselib.report;

import com.cm.infoc.report.InfocReport;

/**
 * A notification list event (table magicam_notification): the message type and the action.
 */
public final class NotificationReport extends InfocReport {
    public NotificationReport(byte type, byte action) {
        super("magicam_notification");
        put("type", type);
        put("action", action);
    }
}
