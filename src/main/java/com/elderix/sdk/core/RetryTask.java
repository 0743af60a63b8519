/*
 * Retries SDK startup after the constructor found the setup unusable. Each run increments the
 * manager's shared retryCount. It then gives up with a warning, runs init with the stored mode, or
 * reposts itself for another 120 seconds.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.util.Logger;

final class RetryTask implements Runnable {
    final AdSdkManager manager;

    RetryTask(AdSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            ++this.manager.retryCount;
            // The constructor's post leads to the first run, so runs one to four can still reach
            // init, and the fifth only logs.
            if(this.manager.retryCount >= 5) {
                Logger.warn("over count " + this.manager.retryCount);
            } else if(this.manager.isIntegrationValid()) {
                this.manager.init(this.manager.mode);
            } else if(this.manager.handler != null) {
                this.manager.handler.postDelayed(this.manager.retryTask, 120000L);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
