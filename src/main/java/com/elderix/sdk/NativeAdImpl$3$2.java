package com.elderix.sdk;

final class NativeAdImpl$3$2 implements Runnable {
	final NativeAdImpl$3 outer;
	final int code;

	NativeAdImpl$3$2(NativeAdImpl$3 outer, int code) {
		this.outer = outer;
		this.code = code;
	}

	@Override
	public final void run() {
		// Passes the loadAd timeout into the error, where the synchronous path passes 0.
		if (outer.nativeAd.callback == null) {
			return;
		}
		outer.nativeAd.callback.onError(BaseAd.buildTimedError(outer.nativeAd.placementId, code, outer.timeout, outer.nativeAd.testMode));
	}
}
