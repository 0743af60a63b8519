/*
 * Keeps one MediaPlayer at a time under the instance lock. open releases any current player before
 * it makes a new one, so the latest key owns playback, and each keyed control first checks the
 * caller's key against it. Preparing is asynchronous: until onPrepared fires, prepared stays
 * false, which locks the controls and makes duration and position report defaults.
 */
package com.elderix.sdk.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elderix.sdk.util.Logger;

/**
 * The SDK's one video player, shared by the video cards: the card whose key prepared it last owns
 * it (isActive), and a prepare under another key releases the earlier one. It plays a file from the
 * SDK's storage on the card's surface, from a start position, and tells the card's listeners when it
 * is prepared, fails and reaches the end; with repeat it starts over from the beginning.
 * Controls are locked while a prepare is pending.
 */
public final class StorageManager {
    private MediaPlayer player;
    private String key;
    private boolean prepared;
    private boolean paused;

    public StorageManager(Context context) {
    }

    public final synchronized void prepare(Object owner, String key, SurfaceHolder holder, float volume, String path,
            boolean repeat, int position, MediaPlayer.OnPreparedListener onPrepared,
            MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError, ProgressListener onEnd) {
        // The display target is attached only when open returns a player; a null return means
        // setup failed and onError was already called.
        MediaPlayer p = open(key, volume, path, repeat, position, onPrepared, onCompletion, onError, onEnd);
        if (p != null) {
            p.setDisplay(holder);
        }
    }

    public final synchronized void prepare(Object owner, String key, Surface surface, float volume, String path,
            boolean repeat, int position, MediaPlayer.OnPreparedListener onPrepared,
            MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError, ProgressListener onEnd) {
        MediaPlayer p = open(key, volume, path, repeat, position, onPrepared, onCompletion, onError, onEnd);
        if (p != null) {
            p.setSurface(surface);
        }
    }

    private MediaPlayer open(final String key, float volume, String path, final boolean repeat, final int position,
            final MediaPlayer.OnPreparedListener onPrepared, final MediaPlayer.OnCompletionListener onCompletion,
            final MediaPlayer.OnErrorListener onError, final ProgressListener onEnd) {
        // Releasing first resets key, prepared and paused, so from here on isActive turns false
        // for the earlier owner.
        releasePlayer();
        final MediaPlayer p = new MediaPlayer();
        this.player = p;
        this.key = key;
        this.paused = false;
        try {
            p.setDataSource(path);
            p.setVolume(volume, volume);
            p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The listener runs later, outside the synchronized prepare call, so the flag
                    // is set under the same instance lock that the control methods hold.
                    synchronized (StorageManager.this) {
                        prepared = true;
                    }
                    // A start position of 0 or less plays from the beginning without a seek.
                    if (position > 0) {
                        mp.seekTo(position);
                    }
                    mp.start();
                    if (onPrepared != null) {
                        onPrepared.onPrepared(mp);
                    }
                }
            });
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onEnd != null) {
                        // onEnd gets the full duration as the end position, before the loop or the
                        // completion handling runs.
                        onEnd.onProgress(mp.getDuration());
                    }
                    // With repeat, the clip restarts from 0 and onCompletion is never called;
                    // without repeat, onCompletion runs once.
                    if (repeat) {
                        mp.seekTo(0);
                        mp.start();
                    } else if (onCompletion != null) {
                        onCompletion.onCompletion(mp);
                    }
                }
            });
            p.setOnErrorListener(onError);
            p.prepareAsync();
            return p;
        } catch (Exception e) {
            Logger.error(e);
            // When setup fails, for example on an unreadable path, the new player is released and
            // cleared before onError is told, with MEDIA_ERROR_UNKNOWN and an extra of 0.
            releasePlayer();
            if (onError != null) {
                onError.onError(p, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return null;
        }
    }

    public final synchronized boolean isActive(String key) {
        return player != null && key != null && key.equals(this.key);
    }

    public final synchronized boolean isPrepared(String key) {
        return isActive(key) && prepared;
    }

    public final synchronized boolean isPlaying(String key) {
        return isPrepared(key) && player.isPlaying();
    }

    public final synchronized boolean isPaused() {
        return paused;
    }

    /**
     * The controls are locked only between open and onPrepared; with no player at all, they are
     * not locked.
     */
    public final synchronized boolean isControlLocked() {
        return player != null && !prepared;
    }

    public final synchronized void pause(String key) {
        if (isPlaying(key)) {
            player.pause();
            // paused records only an explicit pause; stop and resume set it back to false.
            paused = true;
        }
    }

    public final synchronized void resume(String key) {
        if (isPrepared(key) && !player.isPlaying()) {
            player.start();
            paused = false;
        }
    }

    public final synchronized void stop(String key) {
        if (isPrepared(key)) {
            // Stop is a pause plus a rewind to 0: the player stays prepared and owned, so resume
            // plays from the start.
            player.pause();
            player.seekTo(0);
            paused = false;
        }
    }

    public final synchronized void release(String key) {
        // A different key is ignored, so a stale card cannot release a player that a newer card
        // opened.
        if (isActive(key)) {
            releasePlayer();
        }
    }

    public final synchronized int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public final synchronized int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public final synchronized void setSurface(Surface surface) {
        // setSurface and setMuted act on whatever player exists, with no key or prepared check.
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public final synchronized void setMuted(boolean muted) {
        if (player != null) {
            // Muting sets both channels to 0; unmuting sets them to 1, not to the volume given at
            // prepare.
            float v = muted ? 0.0f : 1.0f;
            player.setVolume(v, v);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
        key = null;
        prepared = false;
        paused = false;
    }
}
