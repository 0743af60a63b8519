package com.alterel.lotterysdk.ui.widget;

final class LotteryEnterView$2 implements Runnable {
	private final LotteryEnterView view;

	LotteryEnterView$2(LotteryEnterView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Repeated start calls do nothing until stop clears the flag.
		if (view.mAnimationStarted) {
			return;
		}
		view.mAnimationStarted = true;
		view.update();

		if (view.mHasGifImage) {
			view.mIVGifView.startAnimation();
		} else {
			view.startAnimation();
		}
	}
}
