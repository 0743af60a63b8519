package com.elderix.sdk.ui.view.card;

import android.view.SurfaceHolder;

import com.elderix.sdk.util.Logger;

/**
 * SurfaceView mode: the player draws on the holder's surface, which shows frames as soon as it
 * exists; a show() that came first starts playback then.
 */
final class SurfaceHolderCallback implements SurfaceHolder.Callback {
    private final NativeVideoView videoView;

    SurfaceHolderCallback(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        videoView.surface = holder.getSurface();
        videoView.playOnResume = true;
        videoView.frameReady = true;
        Logger.info(videoView + " surfaceCreated");
        if (videoView.playing) {
            videoView.playVideo();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (videoView.surface != null) {
            videoView.surface.release();
        }
        videoView.surface = null;
        videoView.frameReady = false;
    }
}
