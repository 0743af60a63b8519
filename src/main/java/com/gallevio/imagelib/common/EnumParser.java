package com.gallevio.imagelib.common;

/** Turns stored preference values into the enums. */
public final class EnumParser {

    private EnumParser() {
    }

    /** "on" and "off" (any case) give ON and OFF; anything else gives AUTO. */
    public static FlashMode parseFlashMode(String value) {
        if ("on".equalsIgnoreCase(value))
            return FlashMode.ON;
        if ("off".equalsIgnoreCase(value))
            return FlashMode.OFF;
        return FlashMode.AUTO;
    }
}
