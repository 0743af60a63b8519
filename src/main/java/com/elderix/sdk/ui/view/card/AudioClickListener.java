package com.elderix.sdk.ui.view.card;

import android.view.View;

/**
 * The speaker button: switches the sound once the player is prepared (audioEnabled is the muted
 * state, see onShowStart).
 */
final class AudioClickListener implements View.OnClickListener {
    private final NativeVideoView videoView;

    AudioClickListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onClick(View view) {
        if (videoView.tracker != null && !videoView.tracker.isPrepared(videoView.key)) {
            return;
        }
        if (videoView.audioEnabled) {
            videoView.onShowEnd();
        } else {
            videoView.onShowStart();
        }
    }
}
