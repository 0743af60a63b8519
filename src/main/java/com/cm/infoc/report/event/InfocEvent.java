package com.cm.infoc.report.event;

import com.cm.infoc.report.InfocReport;

/**
 * A camera screen event (table magicam_camera_event): an action, a value and a type, with the
 * preview ratio last set by setRatioType.
 */
public final class InfocEvent extends InfocReport {
    private static volatile byte ratioType;

    public InfocEvent() {
        super("magicam_camera_event");
    }

    public InfocEvent(byte action) {
        this(action, (short) 0, (byte) 0);
    }

    public InfocEvent(byte action, short value, byte type) {
        this();
        put("action", action);
        put("value", value);
        put("type", type);
    }

    /** The preview ratio the following events carry. */
    public static void setRatioType(byte type) {
        ratioType = type;
    }

    /** An on/off action: value 1 for on, 0 for off. */
    public final InfocEvent set(byte action, boolean on) {
        put("action", action);
        put("value", (short) (on ? 1 : 0));
        put("type", (byte) 0);
        return this;
    }

    @Override
    public final void report() {
        put("ratio", ratioType);
        super.report();
    }
}
