/*
 * Polls every 33 ms while the view is playing. When the player is no longer active it hides the
 * view. While the player is playing it reads the duration once and, once frameReady is set, hands
 * over to onVideoComplete and stops. Otherwise it re-posts itself.
 */
package com.elderix.sdk.ui.view.card;

final class PositionPollRunnable implements Runnable {

    private final NativeVideoView videoView;
    
    PositionPollRunnable(NativeVideoView adView) {
        this.videoView = adView;
    }
    
    public final void run() {
        if(videoView.tracker != null && videoView.handler != null && videoView.playing) {
            if(!videoView.tracker.isActive(videoView.key)) {
                videoView.hide();
            } else {
                if(videoView.tracker.isPlaying(videoView.key)) {
                    // -1 means not read yet; later polls keep the first value.
                    if(videoView.videoDuration == -1) {
                        videoView.videoDuration = videoView.tracker.getDuration();
                    }

                    if(videoView.frameReady) {
                        videoView.onVideoComplete();
                        return;
                    }
                }

                videoView.handler.postDelayed(videoView.positionPoller, 33L);
            }
        }

    }
}
