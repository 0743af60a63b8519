package com.gallevio.baselib.stats;

import com.cm.infoc.report.InfocReport;

/**
 * A screen event with a page, an action and a value (table magicam_stat_event).
 */
public final class StatEvent extends InfocReport {
    public StatEvent(byte page, byte action, byte value) {
        super("magicam_stat_event");
        put("page", page);
        put("action", action);
        put("value", value);
    }
}
