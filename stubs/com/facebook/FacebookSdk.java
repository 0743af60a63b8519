/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; see com.facebook.share.widget.ShareDialog for what a share does instead.
 */
package com.facebook;

import android.content.Context;

/** Holds the application context the SDK was set up with. */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
