package com.gallevio.imagelib.util;

import android.util.Log;

/** Debug log of the camera's render thread: writes to logcat. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
