package com.gallevio.imagelib.filter;

/** The colour adjustment the slider changes; its int is its ordinal. */
public enum AdjustType {
    LIGHTNESS,
    CONTRAST,
    SATURATION,
    HUE;

    /** LIGHTNESS for an unknown value. */
    public static AdjustType fromInt(int value) {
        AdjustType[] all = values();
        return value >= 0 && value < all.length ? all[value] : LIGHTNESS;
    }
}
