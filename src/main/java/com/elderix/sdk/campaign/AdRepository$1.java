/*
 * A Handler bound to the Looper passed in, holding a reference to its repository; its
 * handleMessage is empty, so every message delivered to it is dropped.
 */
package com.elderix.sdk.campaign;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdRepository$1 extends Handler {
	final AdRepository repository;

	AdRepository$1(AdRepository paramAdRepository, Looper paramLooper) {
		super(paramLooper);
		this.repository = paramAdRepository;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
	}
}
