package com.elderix.sdk;

final class NativeAdImpl$3$1 implements Runnable {
	final NativeAdImpl$3 outer;

	NativeAdImpl$3$1(NativeAdImpl$3 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// Runs on the main thread. callback is read again here; it was non-null when posted.
		outer.nativeAd.reportEvent(1, outer.startTime);
		if (outer.nativeAd.callback != null) {
			outer.nativeAd.callback.onAdLoaded();
		}
	}
}
