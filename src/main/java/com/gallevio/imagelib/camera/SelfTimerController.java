/*
 * Runs a photo self-timer countdown on the main looper. start sends message 1000 to a
 * SelfTimerHandler, which ticks once per second and finally clears counting and calls onFinished.
 * The countdown length comes from the current SelfTimerMode in modes, which is seeded from the
 * self-timer index stored in AppPreferences. cancel and nextMode remove the pending messages and
 * report onCancel.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.os.Handler;

import com.gallevio.baselib.AppPreferences;

public class SelfTimerController {

	static final String TAG = SelfTimerController.class.getSimpleName();
	
	boolean counting = false;
	
	private Object lock = new Object();
	
	private Context context;
	
	private Handler handler;
	
	SelfTimerListener listener;
	
	SelfTimerModes modes = new SelfTimerModes(this, 
			AppPreferences.getInstance().getSelfTimerIndex(), 
			SelfTimerMode.values());
	
	public SelfTimerController(Context context, SelfTimerListener listener) {
		this.context = context;
		handler = new SelfTimerHandler(this,
				context.getMainLooper());
		this.listener = listener;
	}

	public final void start() {
		synchronized (lock) {
			// Does nothing while a countdown is running or when the current mode's period is 0,
			// meaning the timer is disabled.
			if (!counting 
				&& modes.getCurrent().getPeriod() > 0)	{
				counting = true;
				// 1000: start the countdown
				handler.sendMessage(handler.obtainMessage(1000));
			}
		}
	}
	
	public final void cancel() {
		synchronized (lock) {
			stopCounting();
		}
	}
	
	public final boolean isTimerEnabled() {
		return modes.getCurrent().getPeriod() != 0;
	}
	
	public final SelfTimerMode getMode() {
		return modes.getCurrent();
	}
	
	public final boolean isCounting() {
		synchronized (lock) {
			return counting;
		}
	}
	
	/**
	 * Any running countdown is cancelled first, so it never continues with the old mode's period.
	 */
	public final SelfTimerMode nextMode() {
		synchronized (lock) {
			stopCounting();
			return modes.next();
		}
	}
	
	/**
	 * Callers hold the lock. Removing every pending message ensures no tick or finish arrives
	 * after onCancel.
	 */
	private void stopCounting() {
		if (counting) {
			handler.removeCallbacksAndMessages(null);
			counting = false;
			if (listener != null)
				listener.onCancel();
		}
	}
}
