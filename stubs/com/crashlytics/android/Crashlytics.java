/*
 * STAND-IN, not part of the product: Crashlytics (Fabric's crash reporter) can't be had here. This
 * writes what the app hands it to logcat, in place of sending it to Fabric.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
