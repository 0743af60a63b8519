package com.elderix.sdk.core;

import android.util.Log;

import com.elderix.sdk.util.Logger;

/**
 * Runs on the main looper and logs the integration debug info at error level.
 */
final class ErrorLogTask implements Runnable {
    final AdSdkManager manager;

    ErrorLogTask(AdSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Log.e(Logger.TAG, this.manager.deviceUtils.getDebugInfo());
        this.manager.checkValue(null);
    }
}
