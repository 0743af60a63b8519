package com.elderix.sdk.core;

import com.torrobex.sdk.ADEventListener;

/**
 * Delivers an impression to the app listener on the manager's executor.
 */
final class AdImpressionTask implements Runnable {
    final AdSdkManager manager;
    final ADEventListener listener;
    final int adId;

    AdImpressionTask(AdSdkManager manager, ADEventListener listener, int adId) {
        this.manager = manager;
        this.listener = listener;
        this.adId = adId;
    }

    @Override
    public final void run() {
        // As for clicks, a failing callback does not surface on the executor thread.
        try {
            this.listener.onAdImpression(String.valueOf(this.adId));
        } catch (Exception ignore) {
        }
    }
}
