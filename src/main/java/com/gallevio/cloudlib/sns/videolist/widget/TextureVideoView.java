/*
 * Ties a MediaPlayer's life to two inputs, the path and the surface: openVideo runs whenever
 * either arrives, always releases the previous player first, and builds a new one only when both
 * are set. prepared and playRequested together decide playback: start before preparation only
 * records the request, and onPrepared starts the player if it is still wanted. Losing the surface
 * or an error releases the player and clears prepared, so the control methods check prepared
 * before touching player.
 */
package com.gallevio.cloudlib.sns.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video file, looping, on a TextureView. The player is opened once both the path and the
 * surface are there; start asks for playback, which begins as soon as the player is prepared.
 * Sound starts muted.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * prepared is set only by onPrepared and cleared whenever this player is released.
     */
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    /**
     * Set by start and cleared by stop, pause and release; onPrepared reads it to begin playback
     * that was asked for earlier.
     */
    private boolean playRequested;
    /**
     * Kept across players; openVideo reapplies it to each new player through applyVolume.
     */
    private boolean muted = true;
    private MediaPlayerCallback callback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    public String getVideoPath() {
        return path;
    }

    private void openVideo() {
        // Releasing first also clears prepared, so no state of the old player carries over to the
        // new video.
        releasePlayer();
        if (path == null || surface == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            player.setLooping(true);
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            // A setup failure is reported like a player error: onError releases the half-built
            // player and passes MEDIA_ERROR_UNKNOWN on to the callback.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        playRequested = true;
        // Before preparation, only the request is recorded.
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    /** Stops playback and goes back to the start. */
    public void stop() {
        playRequested = false;
        if (prepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            // Rewinds to 0, so the next start plays from the beginning.
            player.seekTo(0);
        }
    }

    /** Stops playback where it is. */
    public void pause() {
        playRequested = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Moves to position (ms) once prepared. */
    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    /** Closes the player and forgets the path. */
    public void release() {
        path = null;
        playRequested = false;
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean hasAudio() {
        if (!prepared) {
            return false;
        }
        for (MediaPlayer.TrackInfo track : player.getTrackInfo()) {
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                return true;
            }
        }
        return false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            callback.onPrepared(mp);
        }
        if (playRequested) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        // With no callback, the error counts as handled (true).
        return callback == null || callback.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return callback != null && callback.onInfo(mp, what, extra);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A path set earlier starts opening now that the surface exists.
        surface = new Surface(texture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself, after the player has
        // already been dropped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
