/*
 * Forwards MediaPlayer errors to the view's onPlayerError and returns its answer, which is always
 * true, so the player treats each error as handled.
 */
package com.elderix.sdk.ui.view.card;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    private final NativeVideoView videoView;
    
    PlayerErrorListener(NativeVideoView adView) {
        this.videoView = adView;
    }
    
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        return this.videoView.onPlayerError(player, what, extra);
    }
}
