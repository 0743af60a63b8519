package com.alterel.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * One shared background thread, started on first use, that runs posted work in order.
 */
public final class BackgroundThread extends HandlerThread {
	private static BackgroundThread sInstance;
	private static Handler sHandler;

	private BackgroundThread() {
		super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
	}

	private static synchronized Handler handler() {
		if (sInstance == null) {
			sInstance = new BackgroundThread();
			sInstance.start();
			sHandler = new Handler(sInstance.getLooper());
		}
		return sHandler;
	}

	public static void post(Runnable runnable) {
		handler().post(runnable);
	}
}
