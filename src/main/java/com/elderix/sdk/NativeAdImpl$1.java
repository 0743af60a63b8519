package com.elderix.sdk;

import com.elderix.sdk.util.Logger;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.NativeAd$AdError;
import com.torrobex.sdk.NativeAd$__AdListener;

/**
 * Adapter to NativeAd$__AdListener. Only error, load and click are forwarded; the other events are
 * dropped.
 */
final class NativeAdImpl$1 implements AdEventCallback {

	NativeAd$__AdListener listener;

	@Override
	public final void onError(AdError error) {
		// A null error is ignored.
		if(error != null) {
			try {
				// Rewrapped as NativeAd$AdError with the same code and message; listener
				// exceptions are logged.
				listener.onError(new NativeAd$AdError(error.getErrorCode(), error.getErrorMessage()));
			} catch (Exception exception) {
				Logger.error(exception);
			}
		}

	}

	@Override
	public final void onAdLoaded() {
		try {
			listener.onAdLoaded();
		} catch (Exception exception) {
			Logger.error(exception);
		}

	}

	@Override
	public final void onAdClicked() {
		try {
			listener.onAdClicked();
		} catch (Exception exception) {
			Logger.error(exception);
		}

	}

	@Override
	public final void onAdImpression() {
	}

	@Override
	public final void onAdMute() {
	}

	@Override
	public final void onAdUnmute() {
	}

	@Override
	public final void onVideoStart() {
	}

	@Override
	public final void onVideoEnd() {
	}

	@Override
	public final void onVideoProgress(int currentMillisecond, int deliveredMillisecond) {
	}
}
