/*
 * Wraps a context so that every startActivity goes through one path. Intents for the ads activity
 * get new-task and clear-task flags and clear the static listener. Then, while LaunchLock reports
 * locked, the intent is queued in a static list; otherwise it is started, with new-task added when
 * the base is not an Activity. Exceptions in both steps are swallowed.
 */
package com.gallevio.baselib.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import comroidapp.baselib.util.DebugLog;

public final class SafeContextWrapper extends ContextWrapper {

    public SafeContextWrapper(Context base) {
        super(base);
    }

    private static List<Intent> pendingIntents = new ArrayList<Intent>();

    @Override
    public final void startActivity(Intent intent) {
        DebugLog.log("startActivity");
        try {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals("com.google.android.gms.ads.AdActivity")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (adOpenListener != null) {
                    DebugLog.log("is AdActivity, call onAdopen to unlock ss");
                    adOpenListener = null;
                }
            }
        } catch (Throwable t) {
        }
        // While launches are locked, keep the intent instead of starting it
        if (LaunchLock.isLocked(this)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntents.add(intent);
        } else {
            try {
                // A non-Activity base, such as the Application passed in by AppContext.init,
                // cannot start an activity without a new task.
                if (!(getBaseContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                super.startActivity(intent);
            } catch (Throwable t) {
            }
        }
    }

    public static void clearPendingIntents() {
        pendingIntents.clear();
    }

    private static AdOpenListener adOpenListener = null;
}
