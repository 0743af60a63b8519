package com.gallevio.imagelib.log;

import android.util.Log;

/** The image library's debug log: writes to logcat. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
