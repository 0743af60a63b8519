package com.elderix.sdk.config;

/**
 * Screen size classes, picked from the screen's aspect ratio: 16:9 and wider is LARGE, 5:3 MEDIUM,
 * 16:10 SMALL, anything squarer EXTRA_SMALL.
 */
public final class ScaleLevel {
    public static final int LARGE = 0;
    public static final int MEDIUM = 1;
    public static final int SMALL = 2;
    public static final int EXTRA_SMALL = 3;

    public static final int RATIO_16_9 = LARGE;
    public static final int RATIO_5_3 = MEDIUM;
    public static final int RATIO_16_10 = SMALL;
    public static final int RATIO_OTHER = EXTRA_SMALL;

    private ScaleLevel() {
    }
}
