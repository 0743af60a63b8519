/*
 * Keeps the timer modes in a list whose indexed access wraps modulo the size, so a stored
 * preference index or next() cycles through the modes instead of running off the end.
 */
package com.gallevio.imagelib.camera;

import java.util.ArrayList;

final class SelfTimerModes extends ArrayList<SelfTimerMode> {
	
	final SelfTimerController owner;
	
	private SelfTimerMode current = SelfTimerMode.SELF_TIMER_DISABLED;
	
	@Override
	public final void add(int location, SelfTimerMode object) {
		// Wraps modulo size+1, so a location equal to size still appends.
		super.add(location % (size()+1), object);
	}
	
	@Override
	public final SelfTimerMode get(int location) {
		return getModeAt(location);
	}
	
	@Override
	public final SelfTimerMode set(int location, SelfTimerMode object) {
		return super.set(location % (size()+1), object);
	}
	
	public SelfTimerModes(SelfTimerController owner, int timermode, SelfTimerMode[] modes) {
		this.owner = owner;
		for (SelfTimerMode t : modes) {
			// The one-argument add is not overridden, so each mode is appended in enum order and
			// its position matches getIndex().
			add(t);
		}
		// With three modes, a stored index of 4 wraps to 1, giving SELF_TIMER_3_SECS. A negative
		// index still fails the lookup; the exception is swallowed, and the mode stays
		// SELF_TIMER_DISABLED.
		try {
			current = getModeAt(timermode);
		} catch (Exception e) {}
	}
	
	public final SelfTimerMode getModeAt(int index) {
		return super.get(index % size());
	}

	public final SelfTimerMode getCurrent() {
		return current;
	}
	
	public final SelfTimerMode next() {
		// Relies on each mode's index matching its list position; for example, from
		// SELF_TIMER_10_SECS (index 2), 3 % 3 gives 0, which is SELF_TIMER_DISABLED.
		int nextIndex = current.getIndex() + 1;
		int index = nextIndex % size();
		current = getModeAt(index);
		return current;
	}
}
