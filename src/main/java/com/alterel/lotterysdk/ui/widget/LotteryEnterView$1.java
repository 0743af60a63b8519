package com.alterel.lotterysdk.ui.widget;

final class LotteryEnterView$1 implements Runnable {
	private final LotteryEnterView view;
	private final String gifPath;

	LotteryEnterView$1(LotteryEnterView view, String gifPath) {
		this.view = view;
		this.gifPath = gifPath;
	}

	@Override
	public final void run() {
		// If loading throws, mHasGifImage stays false and the bottom and pointer mode is used.
		try {
			view.mIVGifView.setGitFilePath(gifPath);
			view.mHasGifImage = true;
		} catch (Exception e) {
			new StringBuilder("exp:").append(e.getMessage());
		}
	}
}
