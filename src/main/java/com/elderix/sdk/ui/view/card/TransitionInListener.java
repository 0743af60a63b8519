package com.elderix.sdk.ui.view.card;

import android.view.View;

import com.elderix.sdk.ui.overlay.AnimationEndListener;
import com.elderix.sdk.util.ViewUtils;

/**
 * The rotate-in has started: the rotated view shows the video, or its cover while nothing plays.
 */
final class TransitionInListener implements AnimationEndListener {
    private final NativeVideoView videoView;

    TransitionInListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onAnimationEnd() {
        ViewUtils.setVisibility(View.GONE, videoView.coverView, videoView.dimOverlay, videoView.watchAgainButton);
        if (!videoView.playing) {
            videoView.showCover();
        }
    }
}
