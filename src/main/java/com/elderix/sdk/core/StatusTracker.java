package com.elderix.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Follows the device's connectivity for the manager: each change makes it read the network type
 * again (updateNetworkStatus publishes NETWORK_CHANGED when the type differs).
 */
final class StatusTracker extends BroadcastReceiver {
    final AdSdkManager manager;

    StatusTracker(AdSdkManager manager) {
        this.manager = manager;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            manager.appContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            manager.appContext.registerReceiver(this, filter);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.manager.updateNetworkStatus();
    }
}
