/*
 * Each layout change checks the view's animator; createAnimator runs only while no animator exists
 * and a context does, so once one is built later layouts do nothing.
 */
package com.elderix.sdk.ui.view.card;

import android.view.View;

/**
 * Builds the rotation animator once the texture view is laid out.
 */
final class TextureLayoutChangeListener implements View.OnLayoutChangeListener {
    private final NativeVideoView videoView;

    TextureLayoutChangeListener(NativeVideoView adView) {
        this.videoView = adView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        if (videoView.animator == null && videoView.context != null) {
            videoView.createAnimator();
        }
    }
}
