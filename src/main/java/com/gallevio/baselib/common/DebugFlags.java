package com.gallevio.baselib.common;

/**
 * Whether debug behaviour (short cache cycles, test URLs) is on; follows DebugConfig.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isDebug() {
        return DebugConfig.isDebug();
    }
}
