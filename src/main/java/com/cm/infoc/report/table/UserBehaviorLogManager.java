package com.cm.infoc.report.table;

import com.cm.infoc.report.InfocReport;

/**
 * A sticker kept or dropped by the user (table magicam_sticker_behavior). Callers only construct
 * it, so the row is reported at once.
 */
public final class UserBehaviorLogManager extends InfocReport {
    public UserBehaviorLogManager(byte action, String item) {
        super("magicam_sticker_behavior");
        put("action", action);
        put("item", item != null ? item : "");
        report();
    }
}
