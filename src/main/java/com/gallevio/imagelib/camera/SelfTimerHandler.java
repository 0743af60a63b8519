/*
 * Drives the countdown on the looper it is given. Message 1000 queues the first tick with the full
 * period and reports onStart. Each 1001 message reports the remaining milliseconds and schedules
 * the next tick one second later with 1000 less. Message 1002 clears counting and reports
 * onFinished.
 */
package com.gallevio.imagelib.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import comroidapp.baselib.util.DebugLogger;

final class SelfTimerHandler extends Handler {
	
	final SelfTimerController owner;
	
	public SelfTimerHandler(SelfTimerController owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		
		switch (msg.what) {
		
		// start
		case 1000:
			// getPeriod returns a long, which is boxed to Long here, as the tick case requires.
			sendMessage(obtainMessage(1001, owner.modes.getCurrent().getPeriod()));
			if (owner.listener != null) {
				owner.listener.onStart(owner.modes.getCurrent().getPeriod());
			}
			break;
			
		// tick, obj holds the remaining milliseconds
		case 1001:
			// For the 3000 ms mode, ticks report 3000, 2000, 1000 and 0, one second apart. At 0,
			// message 1002 is queued before onTick(0) runs but is handled afterwards, so
			// onFinished comes last.
			if (msg.obj instanceof Long) {
				long left = ((Long)msg.obj).longValue();
				if (left == 0L) {
					sendMessage(obtainMessage(1002));
				} else {
					sendMessageDelayed(obtainMessage(1001, 
							left - 1000), 1000);
				}
				if (owner.listener != null)
					owner.listener.onTick(left);
			}
			break;
			
		// finished
		case 1002:
			owner.counting = false;
			if (owner.listener != null)
				owner.listener.onFinished();
			break;
			
		default :
			DebugLogger.d("unknown msg id " + msg.what
					+ " in " + SelfTimerController.TAG);
			break;

		}
	}
	
	
}
