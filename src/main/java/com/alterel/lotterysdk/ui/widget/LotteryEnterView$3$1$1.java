package com.alterel.lotterysdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

final class LotteryEnterView$3$1$1 extends AnimatorListenerAdapter {
	private final LotteryEnterView$3$1 owner;

	LotteryEnterView$3$1$1(LotteryEnterView$3$1 owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.owner.view.mPointerSet2 = new AnimatorSet();
		owner.owner.view.mPointerSet2.playTogether(owner.owner.bottomShrinkScaleX, owner.owner.bottomShrinkScaleY, owner.owner.pointerShrinkScaleX, owner.owner.pointerShrinkScaleY);
		owner.owner.view.mPointerSet2.setInterpolator(owner.owner.interpolator);
		owner.owner.view.mPointerSet2.start();
	}
}
