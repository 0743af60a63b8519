package com.gallevio.cloudlib.sns.videolist.player;

import android.media.MediaPlayer;

import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;

/**
 * Receives the results of a video load from VideoTarget: the downloaded file path, the prepared
 * media player, playback start requests, and the load result.
 */
public interface VideoPlayerListener {
    /**
     * Callback when the video file is available
     * 
     * @param path
     *            Absolute path of the video file
     */
    void onVideoPathReady(String path);
    
    /**
     * Notify a value reported by the media player
     * 
     * @param percent
     *            Value reported by the media player
     */
    void onBufferingUpdate(int percent);
    
    /**
     * Get the TextureVideoView containing the video from parent component
     * 
     * @return Video container view
     */
    TextureVideoView getVideoView();
    
    /**
     * Notification to start playback
     */
    void startPlayback();
    
    /**
     * Hands over the media player of the video view
     * 
     * @param player
     *            Media player of the video view
     */
    void onPlayerPrepared(MediaPlayer player);

    /**
     * Called from VideoTarget's placeholder callback, which takes only a Drawable.
     */
    void onLoadReady();

    /**
     * Called when loading the video failed
     */
    void onLoadFailed();

    /** The player waits for more data. */
    default void onBufferingStart() {
    }

    /** The player has data again. */
    default void onBufferingEnd() {
    }
}
