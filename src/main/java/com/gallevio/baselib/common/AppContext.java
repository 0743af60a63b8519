/*
 * Keeps one process-wide holder of the Application, created by the first init call, and hands out
 * its context through several static getters that all throw until init has run. init also creates
 * a static wrapper context for activity launches and can switch debug logging on. release writes
 * the seconds since the holder was created into default shared preferences, once, and then drops
 * the wrapper together with its queued intents.
 */
package com.gallevio.baselib.common;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds the application context.
 */
public final class AppContext {
    private static AppContext instance;

    public static void init(final Application application, boolean isDebugMode) {
        // Later init calls keep the first holder and wrapper, and passing false never turns debug
        // logging off again.
        if (instance == null) {
            instance = new AppContext(application);
        }
        if (launchWrapper == null) {
            launchWrapper = new SafeContextWrapper(application);
        }
        if (isDebugMode) {
            debugEnabled = true;
            instance.logger = com.a.a.a_2.a;
        }
    }

    public static void release() {
        if (instance != null) {
            // The flag makes the stored active time a one-shot value: a release 90.5 s after init
            // stores 90 (integer division of 90500 ms by 1000), and later releases store nothing.
            if (!instance.activeReported) {
                instance.activeReported = true;
                final Application application = instance.application;
                long fromStart = instance.startTime;
                PreferenceManager.getDefaultSharedPreferences(application).edit()
                        .putLong("pg_app_active_time", (System.currentTimeMillis() - fromStart) / 1000).commit();
            }
        }
        if (launchWrapper != null) {
            // Queued intents live in a static list on the wrapper class, so they are cleared
            // before the reference is dropped.
            SafeContextWrapper.clearPendingIntents();
            launchWrapper = null;
        }
    }

    public static Application getApplication() {
        if (instance == null) {
            // Getters fail fast with a NullPointerException before init instead of returning null.
            throw new NullPointerException("TheApplication not init yet.");
        }
        return instance.application;
    }

    public static Context getAppContext() {
        if (instance == null) {
            throw new NullPointerException("TheApplication not init yet.");
        }
        return instance.application.getApplicationContext();
    }

    /**
     * The same application context as getAppContext, under the other names callers use.
     */
    public static Context getContext() {
        return getAppContext();
    }

    public static Context getApplicationContext() {
        return getAppContext();
    }

    public static Context get() {
        return getAppContext();
    }

    public static Context getGlobalContext() {
        return getAppContext();
    }

    public static Context getUserContext() {
        return getAppContext();
    }

    public static Application getInstance() {
        return getApplication();
    }

    private final Application application;
    private boolean activeReported;
    private long startTime;
    private com.a.a.a_2 logger;
    private static SafeContextWrapper launchWrapper;
    static boolean debugEnabled = false;

    private AppContext(Application application) {
        this.application = application;
        activeReported = false;
        startTime = System.currentTimeMillis();
    }

    public static void logDebug(Object message) {
        if (debugEnabled) {
            com.a.a.a_2.a(message);
        }
    }
}
