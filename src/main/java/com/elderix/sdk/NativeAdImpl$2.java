package com.elderix.sdk;

import com.elderix.sdk.util.Logger;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.__AdListener;

/**
 * Wraps the host listener so that an exception from any callback is logged instead of propagating
 * into the SDK.
 */
final class NativeAdImpl$2 implements AdEventCallback {
	final NativeAdImpl nativeAd;
	final __AdListener listener;

	NativeAdImpl$2(NativeAdImpl nativeAd, __AdListener listener) {
		this.nativeAd = nativeAd;
		this.listener = listener;
	}

	@Override
	public final void onError(AdError error) {
		try {
			listener.onError(error);
		} catch (Exception exception) {
			Logger.error(exception);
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
		try {
			listener.onAdImpression();
		} catch (Exception exception) {
			Logger.error(exception);
		}

	}

	@Override
	public final void onAdMute() {
		try {
			listener.onAdMute();
		} catch (Exception exception) {
			Logger.error(exception);
		}

	}

	@Override
	public final void onAdUnmute() {
		try {
			listener.onAdUnmute();
		} catch (Exception exception) {
			Logger.error(exception);
		}

	}

	@Override
	public final void onVideoStart() {
		// Video events are forwarded only when the listener declared onVideoStart; the flag is
		// read on each call.
		if(nativeAd.hasVideoListener) {
			try {
				listener.onVideoStart();
			} catch (Exception exception) {
				Logger.error(exception);
			}
		}

	}

	@Override
	public final void onVideoEnd() {
		if(nativeAd.hasVideoListener) {
			try {
				listener.onVideoEnd();
			} catch (Exception exception) {
				Logger.error(exception);
			}
		}

	}

	@Override
	public final void onVideoProgress(int currentMillisecond, int deliveredMillisecond) {
		if(nativeAd.hasVideoListener) {
			try {
				listener.onVideoProgress(currentMillisecond, deliveredMillisecond);
			} catch (Exception exception) {
				Logger.error(exception);
			}
		}

	}
}
