package com.elderix.sdk.ui.view.card;

import android.view.View;

import com.elderix.sdk.ui.overlay.AnimationEndListener;
import com.elderix.sdk.util.ViewUtils;

/**
 * The rotate-out has started: the card's own view shows the video again, or its cover while
 * nothing plays.
 */
final class TransitionOutListener implements AnimationEndListener {
    private final NativeVideoView videoView;

    TransitionOutListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onAnimationEnd() {
        ViewUtils.setVisibility(View.GONE, videoView.landscapeCoverView, videoView.landscapeDimOverlay,
                videoView.landscapeWatchAgainButton);
        if (!videoView.playing) {
            videoView.showCover();
        }
    }
}
