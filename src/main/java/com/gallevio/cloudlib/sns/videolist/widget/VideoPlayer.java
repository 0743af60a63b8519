package com.gallevio.cloudlib.sns.videolist.widget;

/**
 * The video of a feed card: plays while the card is the list's active item and stops when it is
 * deactivated. Mute toggles the sound.
 */
public final class VideoPlayer {
    private final TextureVideoView videoView;

    public VideoPlayer(TextureVideoView videoView) {
        this.videoView = videoView;
    }

    public TextureVideoView getVideoView() {
        return videoView;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void setAlpha(float alpha) {
        videoView.setAlpha(alpha);
    }

    public void activate(int visibleHeight) {
        videoView.start();
    }

    public void deactivate(int visibleHeight) {
        videoView.stop();
    }

    /** Closes the player for the next post. */
    public void reset() {
        videoView.release();
    }

    public boolean isPrepared() {
        return videoView.isPrepared();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean hasAudio() {
        return videoView.hasAudio();
    }

    public boolean isMuted() {
        return videoView.isMuted();
    }

    public void mute() {
        videoView.setMuted(true);
    }

    public void unmute() {
        videoView.setMuted(false);
    }
}
