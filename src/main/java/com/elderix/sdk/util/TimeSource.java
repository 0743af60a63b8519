package com.elderix.sdk.util;

/**
 * The SDK's clock: wall-clock milliseconds.
 */
public final class TimeSource {
    public final long now() {
        return System.currentTimeMillis();
    }
}
