package com.gallevio.baselib.report;

import com.cm.infoc.report.InfocReport;

/**
 * A click or exposure on an SNS item (table magicam_click): the source screen, the item's name,
 * the action (1 shown, 2 clicked) and the click type.
 */
public final class ClickTracker extends InfocReport {
    private final byte source;

    public ClickTracker(byte source, String name, byte action, byte type) {
        super("magicam_click");
        this.source = source;
        put("source", source);
        put("name", name != null ? name : "");
        put("action", action);
        put("type", type);
    }

    public ClickTracker(byte source, String name, byte action) {
        this(source, name, action, (byte) 0);
    }

    public ClickTracker(byte source, byte action, byte type) {
        this(source, "", action, type);
    }

    /** Items tracked from one source share this prefix in their unique tags. */
    public final String getTagPrefix() {
        return "click_" + source + "_";
    }
}
