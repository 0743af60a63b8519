package com.alterel.lotterysdk.ui.widget;

final class LotteryEnterView$4 implements Runnable {
	private final LotteryEnterView view;

    LotteryEnterView$4(LotteryEnterView view) {
        this.view = view;
    }

    @Override
    public final void run() {
    	// Clears the flag first, which stops the pulse loop from rescheduling and lets start run
    	// again.
    	view.mAnimationStarted = false;
    	if (view.mHasGifImage) {
    		view.mIVGifView.stopAnimation();
		} else {
			view.stopAnimation();
		}
    	view.update();
    }
}
