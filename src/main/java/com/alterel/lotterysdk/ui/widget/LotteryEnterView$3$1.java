package com.alterel.lotterysdk.ui.widget;

import android.animation.AnimatorSet;

final class LotteryEnterView$3$1 implements Runnable {
	final LotteryEnterView$3 owner;

	LotteryEnterView$3$1(LotteryEnterView$3 owner) {
		this.owner = owner;
	}

	/**
	 * Repeats every 1500 ms: a 250 ms 1.3x pulse followed by a 1.15x pulse.
	 */
	@Override
	public final void run() {
		// Reschedules only while started, so the loop ends once stop clears the flag.
		if (owner.view.mAnimationStarted) {
			owner.view.mPointerSet = new AnimatorSet();

			owner.view.mPointerSet.addListener(new LotteryEnterView$3$1$1(this));

			owner.view.mPointerSet.playTogether(owner.bottomGrowScaleX, owner.bottomGrowScaleY, owner.pointerGrowScaleX, owner.pointerGrowScaleY);
			owner.view.mPointerSet.setInterpolator(owner.interpolator);
			owner.view.mPointerSet.start();

			owner.view.postDelayed(this, 1500);
		}
	}
}
