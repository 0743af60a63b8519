package com.cm.infoc.report.table;

import com.cm.infoc.report.InfocReport;

/**
 * A share panel action (table magicam_share_panel) and the share target it concerns.
 */
public final class SharePanelReport extends InfocReport {
    public SharePanelReport(byte action, byte target) {
        super("magicam_share_panel");
        put("action", action);
        put("target", target);
    }
}
