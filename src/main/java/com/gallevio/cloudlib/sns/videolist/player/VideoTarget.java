package com.gallevio.cloudlib.sns.videolist.player;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

import com.bumptech.glide.f.a.d_2;
import com.bumptech.glide.f.b.h;
import com.bumptech.glide.f.b.l;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.cloudlib.sns.videolist.widget.MediaPlayerCallback;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;

import java.io.File;

/**
 * Glide target for a TextureVideoView that forwards load results and media player events to a
 * VideoPlayerListener.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class VideoTarget extends l
        implements MediaPlayerCallback {
    
    private final VideoPlayerListener callback;
    
    public VideoTarget(VideoPlayerListener listener) {
        // The listener must already have its video view, because the parent constructor receives
        // it.
        super(listener.getVideoView());
        callback = listener;
        ((TextureVideoView) a).setMediaPlayerCallback(this);
    }

    @Override
    public final void a(h cb) {
        // Both dimensions are passed as Integer.MIN_VALUE.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void a(Drawable placeholder) {
        callback.onLoadReady();
    }

    @Override
    public final void a(Exception error, Drawable placeholder) {
        callback.onLoadFailed();
    }

    @Override
    public final void a(Object resource, d_2 animation) {
        // The resource must be a File, or this cast throws ClassCastException.
        File file = (File) resource;
        callback.onVideoPathReady(file.getAbsolutePath());
    }

    @Override
    public final boolean onError(MediaPlayer mp, int percent, int extra) {
        callback.onBufferingUpdate(percent);
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Hands the player over before any start request, so the listener holds it when playback
        // begins.
        callback.onPlayerPrepared(mp);
        // While a dialog is showing, playback does not start here. It starts later, when rendering
        // start is reported.
        if (!DialogHelper.isDialogShowing()) {
            callback.startPlayback();
        }
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only rendering start counts as handled; all other info codes return false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            callback.startPlayback();
            return true;
        }
        return false;
    }
}
