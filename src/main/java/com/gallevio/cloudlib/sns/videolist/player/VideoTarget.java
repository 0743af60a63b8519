/*
 * Connects a Glide file load and a TextureVideoView's media player events to a
 * VideoPlayerListener. The constructor takes the video view from the listener and registers itself
 * as that view's media player callback. Glide load start, failure and ready are passed on as
 * onLoadReady, onLoadFailed and the file's absolute path. Player errors are also reported as load
 * failures. Prepare and rendering-start events drive startPlayback.
 */
package com.gallevio.cloudlib.sns.videolist.player;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.cloudlib.sns.videolist.widget.MediaPlayerCallback;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;

import java.io.File;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class VideoTarget extends ViewTarget<TextureVideoView, File>
        implements MediaPlayerCallback {
    
    private final VideoPlayerListener callback;
    
    public VideoTarget(VideoPlayerListener listener) {
        super(listener.getVideoView());
        callback = listener;
        // view is the ViewTarget field set by super from listener.getVideoView(), so it is already
        // the listener's video view here.
        view.setMediaPlayerCallback(this);
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Integer.MIN_VALUE for both sides is Glide's original-size value, so the file is not
        // resized and the size is reported at once instead of waiting for layout.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        callback.onLoadReady();
    }

    @Override
    public final void onLoadFailed(Exception error, Drawable placeholder) {
        callback.onLoadFailed();
    }

    @Override
    public final void onResourceReady(File resource, GlideAnimation<? super File> animation) {
        File file = resource;
        callback.onVideoPathReady(file.getAbsolutePath());
    }

    @Override
    public final boolean onError(MediaPlayer mp, int percent, int extra) {
        callback.onLoadFailed();
        // Returning true reports the error as handled after the listener has been told the load
        // failed.
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        callback.onPlayerPrepared(mp);
        // The player is always handed over, but playback starts here only when no dialog is
        // showing; a later rendering-start info can still start it.
        if (!DialogHelper.isDialogShowing()) {
            callback.startPlayback();
        }
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            callback.startPlayback();
            // Rendering start is consumed (true) and skips the buffering checks below.
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            callback.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            callback.onBufferingEnd();
        }
        // Buffering and all other info codes return false, so they are not marked as handled.
        return false;
    }
}
