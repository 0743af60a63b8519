/*
 * Runs on the main thread when the constructor finds a failed integration check in test mode. It
 * logs the device debug info under the SDK tag and then calls checkValue with null.
 */
package com.elderix.sdk.core;

import android.util.Log;

import com.elderix.sdk.config.SdkConstants;

final class ErrorLogTask implements Runnable {
    final AdSdkManager manager;

    ErrorLogTask(AdSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Log.e(SdkConstants.LOG_TAG, this.manager.deviceUtils.getDebugInfo());
        this.manager.checkValue(null);
    }
}
