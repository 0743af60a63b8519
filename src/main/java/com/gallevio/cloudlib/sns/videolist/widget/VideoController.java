package com.gallevio.cloudlib.sns.videolist.widget;

/**
 * The video of a card that the user controls: started and stopped with the card, paused and
 * resumed by a tap, and shown (alpha 1) only once it plays over the card's picture.
 */
public final class VideoController {
    private final TextureVideoView videoView;

    public VideoController(TextureVideoView videoView) {
        this.videoView = videoView;
    }

    public TextureVideoView getVideoView() {
        return videoView;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void setVideoAlpha(float alpha) {
        videoView.setAlpha(alpha);
    }

    /** Plays from position (ms) once the video is prepared. */
    public void startPlay(int position) {
        videoView.seekTo(position);
        videoView.start();
    }

    /** Stops and goes back to position (ms). */
    public void stopPlay(int position) {
        videoView.stop();
        videoView.seekTo(position);
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    /** Closes the player for the next video. */
    public void reset() {
        videoView.release();
    }

    public boolean isPrepared() {
        return videoView.isPrepared();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
