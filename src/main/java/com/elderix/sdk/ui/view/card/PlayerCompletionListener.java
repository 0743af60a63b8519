/*
 * Forwards the MediaPlayer's completion to NativeVideoView.onPlaybackCompleted by posting it to
 * the view's handler.
 */
package com.elderix.sdk.ui.view.card;

import android.media.MediaPlayer;

import com.elderix.sdk.util.Logger;

/**
 * Hands the player's completion to the view on its handler's thread.
 */
final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    private final NativeVideoView videoView;

    PlayerCompletionListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        // Without a handler the completion is dropped.
        if (videoView.handler == null) {
            return;
        }
        videoView.handler.post(new Runnable() {
            @Override
            public final void run() {
                // A failure inside the view's handling is logged rather than thrown into the
                // handler's looper.
                try {
                    videoView.onPlaybackCompleted(player);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }
}
