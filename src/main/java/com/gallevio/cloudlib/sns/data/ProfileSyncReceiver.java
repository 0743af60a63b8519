/*
 * Starts a profile sync through ProfileManager when the sync action arrives; sendSyncBroadcast is
 * the sending side and posts that action through the application context.
 */
package com.gallevio.cloudlib.sns.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallevio.baselib.common.AppContext;

final class ProfileSyncReceiver extends BroadcastReceiver {
    // Action
    public static final String ACTION_PROFILE_SYNC = "com.gallevio.photogrid.action.SYNC_PROFILE";

    @Override
    public final void onReceive(final Context context, Intent intent) {
        ProfileManager profileManager = ProfileManager.getInstance(context);
        profileManager.syncProfile();
    }

    public static void sendSyncBroadcast() {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PROFILE_SYNC);
        // FLAG_RECEIVER_REGISTERED_ONLY restricts delivery to receivers registered at runtime, so
        // receivers declared in the manifest are not started by this broadcast.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        AppContext.getAppContext().sendBroadcast(intent);
    }
}
