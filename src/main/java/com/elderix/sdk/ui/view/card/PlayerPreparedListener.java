package com.elderix.sdk.ui.view.card;

import android.media.MediaPlayer;

/**
 * Once the player is prepared, the view polls for the first frame (on its handler's thread).
 */
final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    private final NativeVideoView videoView;

    PlayerPreparedListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        if (videoView.handler != null) {
            videoView.handler.post(videoView.positionPoller);
        }
    }
}
