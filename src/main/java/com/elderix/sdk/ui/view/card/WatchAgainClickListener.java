package com.elderix.sdk.ui.view.card;

import android.view.View;

/**
 * Replays the native video from the start: a new session, the end views hidden (show() refuses
 * while the watch-again button is visible), sound off when the end asked for it.
 */
class WatchAgainClickListener implements View.OnClickListener {
    private final NativeVideoView videoView;

    WatchAgainClickListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onClick(View view) {
        if (videoView.overlayController != null) {
            videoView.overlayController.resetSession();
        }
        if (videoView.pendingFlag) {
            videoView.pendingFlag = false;
            videoView.onShowEnd();
        }
        videoView.hideEndOverlays();
        videoView.show();
    }
}
