/*
 * Makes one attempt to start the native video from the state it finds in NativeVideoView, doing
 * nothing without a tracker and a surface. A view with wasStopped under a still active key is
 * resumed in place on its texture; every other case releases any prepared player under the key and
 * prepares the file again from currentPosition, with the view's listeners plus an end callback.
 * onVideoEnd then runs on the view's handler and, by isAutoRepeat, loops the card or ends it.
 */
package com.elderix.sdk.ui.view.card;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.ProgressListener;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;

/**
 * Starts the native video: resumes the player that hide() paused under the same key (texture
 * path), or prepares the VIDEO asset from the saved position. At the video's end the position is
 * reset; without auto-repeat the card stops under a new key and shows its end state.
 */
final class PlayRunnable implements Runnable {
    private final NativeVideoView videoView;

    PlayRunnable(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void run() {
        final NativeVideoView v = this.videoView;
        if (v.tracker == null || v.surface == null) {
            return;
        }
        // When the texture exists but is not yet available, it returns with wasStopped still true,
        // so the next run tries the resume again; with no texture view (SurfaceView mode) it falls
        // through to a full prepare.
        if (v.tracker.isActive(v.key) && v.wasStopped) {
            if (v.textureView != null) {
                // The texture surface calls playVideo again once it is available.
                if (v.textureView.isAvailable()) {
                    v.tracker.setMuted(v.audioEnabled);
                    v.tracker.setSurface(v.surface);
                    v.tracker.resume(v.key);
                    v.wasStopped = false;
                    v.schedulePositionPoll();
                    if (v.overlayController != null) {
                        v.overlayController.resumeOverlay();
                    }
                }
                return;
            }
        }
        v.wasStopped = false;
        if (v.tracker.isPrepared(v.key)) {
            // Releasing first means prepare below never meets a player already prepared under the
            // same key.
            v.tracker.release(v.key);
        }
        VideoAsset video = (VideoAsset) v.item.getAsset(AssetKey.VIDEO);
        ProgressListener onEnd = new ProgressListener() {
            @Override
            public final void onProgress(final int position) {
                // With no handler the end is dropped; otherwise onVideoEnd runs on the handler's
                // thread and its exceptions are logged there.
                if (v.handler == null) {
                    return;
                }
                v.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            onVideoEnd(v, position);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        };
        // audioEnabled is the muted state (see onShowStart), so it plays at volume 0.
        float volume = v.audioEnabled ? 0.0F : 1.0F;
        String path = FileStorage.getInstance(v.context).getRootPath() + video.getFileName();
        if (SdkConfig.useSurfaceView) {
            v.tracker.prepare(v.overlayController, v.key, v.surfaceHolder, volume, path, v.isAutoRepeat(), v.currentPosition,
                    v.preparedListener, v.completionListener, v.errorListener, onEnd);
        } else {
            v.tracker.prepare(v.overlayController, v.key, v.surface, volume, path, v.isAutoRepeat(), v.currentPosition,
                    v.preparedListener, v.completionListener, v.errorListener, onEnd);
        }
    }

    static void onVideoEnd(NativeVideoView v, int position) {
        v.currentPosition = 0;
        if (v.coverView != null) {
            v.frameReady = false;
            if (v.clearCoverBitmap()) {
                v.loadImage(AssetKey.COVER, v.coverView);
            }
        }
        if (!v.isAutoRepeat()) {
            // pendingFlag makes the next watch-again tap call onShowEnd first; the key is rebuilt
            // before hide() runs.
            v.pendingFlag = v.tracker != null && !v.tracker.isControlLocked();
            v.coverShown = true;
            v.key = AdBaseView.buildKey(v.adType, v.item);
            v.hide();
        }
        if (v.progressTracker != null) {
            v.progressTracker.stop();
            // In a loop the tracker restarts at once and the overlay gets its quartile dispatch; a
            // finished card leaves its tracker stopped.
            if (v.isAutoRepeat()) {
                v.progressTracker.start();
            }
        }
        if (v.overlayController != null) {
            v.overlayController.updatePosition(position);
            if (v.isAutoRepeat()) {
                v.overlayController.dispatchQuartile();
            }
        }
    }
}
