/*
 * Lists the self-timer choices, each pairing the index that SelfTimerModes.next relies on with a
 * countdown in milliseconds; a countdown of 0 means disabled.
 */
package com.gallevio.imagelib.camera;

public enum SelfTimerMode {
	SELF_TIMER_DISABLED(0, 0),
	SELF_TIMER_3_SECS(1, 3000),
	SELF_TIMER_10_SECS(2, 10000);
	
	private int mIndex = 0;
	private long mPeriod = 0;
	
	private SelfTimerMode(int index, long t) {
		mIndex = index;
		mPeriod = t;
	}
	
	public final int getIndex() {
		return mIndex;
	}
	
	public final long getPeriod() {
		return mPeriod;
	}
}
