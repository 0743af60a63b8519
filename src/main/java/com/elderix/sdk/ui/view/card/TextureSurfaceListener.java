package com.elderix.sdk.ui.view.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.elderix.sdk.model.asset.AssetKey;

/**
 * TextureView mode: the player draws on the texture's surface; a frame counts as ready from the
 * first texture update. A show() that came before the surface starts playback once it exists;
 * when the texture goes, the cover asset is shown again.
 */
final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    private final NativeVideoView videoView;

    TextureSurfaceListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        videoView.frameReady = false;
        videoView.surface = new Surface(texture);
        videoView.playOnResume = true;
        if (videoView.playing) {
            videoView.playVideo();
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        videoView.frameReady = false;
        if (videoView.surface != null) {
            videoView.surface.release();
            videoView.surface = null;
        }
        if (videoView.coverView != null) {
            videoView.clearCoverBitmap();
            videoView.loadImage(AssetKey.COVER, videoView.coverView);
        }
        videoView.showCover();
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
        videoView.frameReady = true;
    }
}
