/*
 * Receives the outcome of a display ad load. onCampaign handles a campaign and onStatus handles a
 * failure code, and both mark the ad loaded. Every outcome is reported back through reportEvent
 * together with the load start time.
 */
package com.elderix.sdk;

import com.elderix.sdk.core.ScheduleListener;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.Campaign;

final class DisplayAdLoadListener implements ScheduleListener {
    final DisplayAdImpl ad;
    final long startTime;
    final long duration;

    DisplayAdLoadListener(final DisplayAdImpl ad, final long startTime, final long duration) {
        this.ad = ad;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public final void onCampaign(final Campaign campaign) {
        Logger.log("DISPLAY_AD", this.ad + "loadAd on ready", new Object[0]);
        this.ad.loaded = true;
        // If the context, handler or listener has been cleared, the campaign is dropped, status 7
        // is reported, and error 102 is sent when a listener remains.
        if (this.ad.context == null || this.ad.handler == null || this.ad.listener == null) {
            Logger.log("DISPLAY_AD", this.ad + " ad was be destoryed", new Object[0]);
            this.ad.adModel = null;
            this.ad.reportEvent(7, this.startTime);
            if (this.ad.listener != null) {
                this.ad.listener.onError(BaseAd.buildError(this.ad.placementId, 102, this.ad.testMode));
            }
            return;
        }

        this.ad.adModel = campaign;
        // The view is built and the listener notified on the handler's thread. The result is
        // reported as 1 on success or 15 on failure.
        this.ad.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (ad.loadView()) {
                    ad.reportEvent(1, startTime);
                    ad.listener.onAdLoaded();
                }
                else {
                    Logger.log("DISPLAY_AD", ad + " load View failed", new Object[0]);
                    ad.reportEvent(15, startTime);
                    ad.listener.onError(BaseAd.buildError(ad.placementId, 102, ad.testMode));
                }
            }
        });
    }

    @Override
    public final void onStatus(final int result) {
        this.ad.loaded = true;
        this.ad.reportEvent(result, this.startTime);
        Logger.log("DISPLAY_AD", this.ad + "loadAd on failed , result: %d", new Object[] { result });
        this.ad.adModel = null;
        if (this.ad.listener != null && this.ad.handler != null) {
            this.ad.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // duration, not the measured elapsed time, fills the time slot of the timed
                    // error.
                    ad.listener.onError(BaseAd.buildTimedError(ad.placementId, result, duration, ad.testMode));
                }
            });
        }
    }
}
