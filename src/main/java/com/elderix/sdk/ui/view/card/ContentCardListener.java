package com.elderix.sdk.ui.view.card;

import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.ui.overlay.SessionCallback;

/**
 * A new session of the native video: the player is dropped and the video starts over under a new
 * key; the cover asset comes back when a captured frame was dropped and the view still lives.
 */
final class ContentCardListener implements SessionCallback {
    private final NativeVideoView videoView;

    ContentCardListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onSessionReset() {
        if (videoView.tracker != null && videoView.tracker.isActive(videoView.key)) {
            videoView.tracker.release(videoView.key);
        }
        videoView.key = AdBaseView.buildKey(videoView.adType, videoView.item);
        videoView.currentPosition = 0;
        if (videoView.coverView != null && videoView.clearCoverBitmap() && !videoView.ready) {
            videoView.loadImage(AssetKey.COVER, videoView.coverView);
        }
    }
}
