package com.elderix.sdk.util;

/**
 * Log levels, most verbose first: a message is written when its level is at or above the one set.
 */
public enum LogLevel {
    VL(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR),
    OFF(Integer.MAX_VALUE);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
