/*
 * STAND-IN, not part of the product: Crashlytics (Fabric's crash reporter) can't be had here. This
 * keeps what the app hands it: logException writes the exception to logcat and keeps the last
 * ones in memory (getLoggedExceptions), in place of sending them to Fabric.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Crashlytics {
    private static final int KEEP = 50;
    private static final List<Throwable> LOGGED = new ArrayList<Throwable>();

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
        synchronized (LOGGED) {
            if (LOGGED.size() == KEEP) {
                LOGGED.remove(0);
            }
            LOGGED.add(throwable);
        }
    }

    public static List<Throwable> getLoggedExceptions() {
        synchronized (LOGGED) {
            return new ArrayList<Throwable>(LOGGED);
        }
    }
}
