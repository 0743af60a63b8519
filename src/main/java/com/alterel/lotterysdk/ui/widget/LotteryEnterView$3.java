package com.alterel.lotterysdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Holds the pulse animators and the interpolator so the delayed loop can reuse the same instances
 * on every cycle.
 */
final class LotteryEnterView$3 extends AnimatorListenerAdapter {
	final LotteryEnterView view;
	final ObjectAnimator bottomShrinkScaleX;
	final ObjectAnimator bottomShrinkScaleY;
	final ObjectAnimator pointerShrinkScaleX;
	final ObjectAnimator pointerShrinkScaleY;
	final DecelerateInterpolator interpolator;

	final ObjectAnimator bottomGrowScaleX;
	final ObjectAnimator bottomGrowScaleY;
	final ObjectAnimator pointerGrowScaleX;
	final ObjectAnimator pointerGrowScaleY;

	LotteryEnterView$3(LotteryEnterView view, ObjectAnimator bottomShrinkScaleX, ObjectAnimator bottomShrinkScaleY, ObjectAnimator pointerShrinkScaleX, ObjectAnimator pointerShrinkScaleY, DecelerateInterpolator interpolator,
			ObjectAnimator bottomGrowScaleX, ObjectAnimator bottomGrowScaleY, ObjectAnimator pointerGrowScaleX, ObjectAnimator pointerGrowScaleY) {
		this.view = view;
		this.bottomShrinkScaleX = bottomShrinkScaleX;
		this.bottomShrinkScaleY = bottomShrinkScaleY;
		this.pointerShrinkScaleX = pointerShrinkScaleX;
		this.pointerShrinkScaleY = pointerShrinkScaleY;
		this.interpolator = interpolator;

		this.bottomGrowScaleX = bottomGrowScaleX;
		this.bottomGrowScaleY = bottomGrowScaleY;
		this.pointerGrowScaleX = pointerGrowScaleX;
		this.pointerGrowScaleY = pointerGrowScaleY;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		view.postDelayed(new LotteryEnterView$3$1(this), 1000);
	}
}
