package com.cmcm.magicam;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: idles the main looper until a condition holds, failing after ten seconds. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, null);
    }

    /** As until(condition), moving the main looper's clock on by step each round (none when null). */
    public static void until(BooleanSupplier condition, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (step == null) {
                ShadowLooper.shadowMainLooper().idle();
            } else {
                ShadowLooper.shadowMainLooper().idleFor(step);
            }
            Thread.sleep(10);
        }
    }
}
