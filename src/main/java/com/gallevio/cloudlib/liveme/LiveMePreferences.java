package com.gallevio.cloudlib.liveme;

import android.content.Context;
import android.content.SharedPreferences;

/** What the feed keeps about its LiveMe cards, in the preferences file "liveme": when one was last shown. */
public final class LiveMePreferences {
    private static LiveMePreferences instance;
    private final SharedPreferences prefs;

    private LiveMePreferences(Context context) {
        prefs = context.getSharedPreferences("liveme", Context.MODE_PRIVATE);
    }

    public static synchronized LiveMePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LiveMePreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setLastShowTime(long time) {
        prefs.edit().putLong("last_show_time", time).apply();
    }
}
