package com.elderix.sdk;

import com.elderix.sdk.core.ScheduleListener;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.util.Logger;

/**
 * Scheduler callback for timed loads. It records the outcome on the ad and delivers it on the main
 * thread.
 */
final class NativeAdImpl$3 implements ScheduleListener {
	final NativeAdImpl nativeAd;
	final long startTime;
	final long timeout;

	NativeAdImpl$3(NativeAdImpl nativeAd, long startTime, long timeout) {
		this.nativeAd = nativeAd;
		this.startTime = startTime;
		this.timeout = timeout;
	}

	@Override
	public final void onCampaign(Campaign campaign) {
		Logger.log("NATIVE_AD", nativeAd + "loadAd on ready", new Object[0]);
		// Set before the check, so the load counts as finished on either branch.
		nativeAd.loaded = true;
		// A missing context or callback means the ad was destroyed or its listener cleared. The
		// campaign is dropped and error 102 sent if a callback remains.
		if(nativeAd.context != null && nativeAd.callback != null && nativeAd.handler != null) {
			nativeAd.adModel = campaign;
			// Posted so that the listener runs on the UI thread.
			nativeAd.handler.post(new NativeAdImpl$3$1(this));
		} else {
			Logger.log("NATIVE_AD", nativeAd + " ad was be destoryed", new Object[0]);
			nativeAd.adModel = null;
			nativeAd.reportEvent(7, startTime);
			if(nativeAd.callback != null) {
				nativeAd.callback.onError(BaseAd.buildError(nativeAd.placementId, 102, nativeAd.testMode));
			}
		}

	}

	@Override
	public final void onStatus(int status) {
		nativeAd.loaded = true;
		nativeAd.reportEvent(status, startTime);
		Logger.log("NATIVE_AD", nativeAd + "loadAd on failed , result: %d", new Object[]{Integer.valueOf(status)});
		nativeAd.adModel = null;
		// Without a callback nothing is posted, but the status is still reported.
		if(nativeAd.callback != null && nativeAd.handler != null) {
			nativeAd.handler.post(new NativeAdImpl$3$2(this, status));
		}

	}
}
