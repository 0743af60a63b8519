/*
 * Builds, for the transition code, a RelativeLayout added to the activity's root at the on-screen
 * place and size of the video's TextureView, and stores its parts in NativeVideoView fields so
 * other listeners (such as TransitionOutListener) can reach them. The order of addView sets what
 * draws on top: the second texture at the bottom, then the landscape cover, the rotated controls,
 * the dim layer and the watch-again button last. The texture's listener shares surface state with
 * the view, publishing secondarySurface and useSecondarySurface when the texture appears and
 * clearing both when it goes. isReady gives the same context test that makes createOverlay return
 * null.
 */
package com.elderix.sdk.ui.view.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.ui.overlay.ScreenPosition;
import com.elderix.sdk.ui.overlay.TransitionHost;
import com.elderix.sdk.ui.view.SafeTextureView;
import com.nineoldandroids.view.ViewHelper;

/**
 * Builds the native video's rotated full-screen view over the activity's root, where the
 * animator turns it: a second texture (id 201) the player moves to, the landscape cover, the
 * rotated controls and the landscape end views. It starts transparent at the video's place.
 */
final class AnimatorCallback implements TransitionHost {
    private final NativeVideoView videoView;

    AnimatorCallback(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final RelativeLayout createOverlay(ViewGroup root, TextureView textureView, ScreenPosition position) {
        final NativeVideoView v = this.videoView;
        // Without a context no view can be built, so nothing is added to root and the caller gets
        // null.
        if (v.context == null) {
            return null;
        }
        RelativeLayout overlay = new RelativeLayout(v.context);
        int[] rootLocation = new int[2];
        // The position is in screen coordinates, so the root's own screen offset is taken off to
        // get margins inside root: a video at screen (40, 375) in a root at (0, 75) gets
        // leftMargin 40 and topMargin 300.
        root.getLocationOnScreen(rootLocation);
        // Same width and height as the current texture, so the overlay first lies exactly over the
        // video.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(textureView.getWidth(), textureView.getHeight());
        params.leftMargin = position.screenX - rootLocation[0];
        params.topMargin = position.screenY - rootLocation[1];
        ViewHelper.setAlpha(overlay, 0.0F);

        SafeTextureView texture = new SafeTextureView(v.context);
        texture.setId(201);
        texture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // These two fields are set together here and cleared together on destroy, so in
                // this listener useSecondarySurface is true only while secondarySurface holds a
                // live Surface.
                v.secondarySurface = new Surface(surfaceTexture);
                v.useSecondarySurface = true;
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                v.useSecondarySurface = false;
                if (v.secondarySurface != null) {
                    v.secondarySurface.release();
                }
                v.secondarySurface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // callback returns.
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        overlay.addView(texture);

        v.landscapeCoverView = new ImageView(v.context);
        v.landscapeCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        v.landscapeCoverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        v.landscapeCoverView.setVisibility(View.GONE);
        // The cover is loaded now but stays GONE until something makes it visible.
        v.loadImage(AssetKey.COVER, v.landscapeCoverView);
        overlay.addView(v.landscapeCoverView);

        v.addControls(overlay, true);

        // Opaque black at alpha 128 with the watch-again button centred over it, as in portrait.
        v.landscapeDimOverlay = new ImageView(v.context);
        v.landscapeDimOverlay.setBackgroundColor(0xFF000000);
        v.landscapeDimOverlay.getBackground().setAlpha(128);
        v.landscapeDimOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        v.landscapeDimOverlay.setVisibility(View.GONE);
        v.landscapeWatchAgainButton = new ImageView(v.context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.landscapeWatchAgainButton.setLayoutParams(buttonParams);
        v.landscapeWatchAgainButton.setBackgroundDrawable(v.drawableLoader.getDrawable("btn_watch_again.png"));
        v.landscapeWatchAgainButton.setVisibility(View.GONE);
        v.landscapeWatchAgainButton.setOnClickListener(new WatchAgainClickListener(v));
        overlay.addView(v.landscapeDimOverlay);
        overlay.addView(v.landscapeWatchAgainButton);

        root.addView(overlay, params);
        return overlay;
    }

    @Override
    public final boolean isReady() {
        return videoView.context != null;
    }
}
