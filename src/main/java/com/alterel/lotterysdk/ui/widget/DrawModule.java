package com.alterel.lotterysdk.ui.widget;

/**
 * The parts of the lottery wheel LotteryEntranceView draws, each one bit (module - 1) of its
 * mDrawModule. The order matters: the view turns on every module from NEON_RAY (or NEON_LIGHT) up
 * to END at once.
 */
final class DrawModule {
    static final int NEON_RAY = 1;
    static final int NEON_LIGHT = 2;
    static final int OUTSIDE_CIRCLE = 3;
    static final int SECTOR = 4;
    static final int CENTER = 5;
    static final int POINTER = 6;
    static final int END = 7;

    private DrawModule() {
    }
}
