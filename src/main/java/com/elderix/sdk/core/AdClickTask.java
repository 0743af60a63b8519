/*
 * Forwards one ad click to the host's ADEventListener as a Runnable, so
 * AdSdkManager.dispatchTrigger can run it on its single-thread executor. The ad id is passed as a
 * decimal string, and any exception the listener throws is swallowed.
 */
package com.elderix.sdk.core;

import com.torrobex.sdk.ADEventListener;

final class AdClickTask implements Runnable {
    final AdSdkManager manager;
    final ADEventListener listener;
    final int adId;
    final String value;

    public AdClickTask(AdSdkManager manager, ADEventListener adEventListener, int adId, String value) {
        this.manager = manager;
        this.listener = adEventListener;
        this.adId = adId;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            this.listener.onAdClick(String.valueOf(this.adId), this.value);
        } catch (Exception ignore) {
        }
    }
}
