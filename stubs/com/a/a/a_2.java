/*
 * Stand-in for an unknown third-party debug logger whose shrunk name is com.a.a.a_2 (its library
 * cannot be had). AppContext keeps the shared instance `a` in debug mode and logs through the
 * static a(Object); this replacement writes the message to logcat.
 */
package com.a.a;

import android.util.Log;

public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public static void a(Object message) {
        Log.d("AppContext", String.valueOf(message));
    }
}
