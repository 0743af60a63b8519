/*
 * Swaps the camera preview for an overlay view for the length of an animation: the overlay is
 * added at start and removed at end.
 */
package com.gallevio.imagelib.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class OverlayAnimatorListener extends AnimatorListenerAdapter {

    final CameraPreivewFragment fragment;

    OverlayAnimatorListener(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Removing overlayView here pairs with the addView in onAnimationStart.
        fragment.previewContainer.setVisibility(View.VISIBLE);
        // Animator also calls onAnimationEnd after a cancel, so a cancelled animation still
        // restores the preview.
        fragment.rootLayout.removeView(fragment.overlayView);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        fragment.previewContainer.setVisibility(View.GONE);
        fragment.rootLayout.addView(fragment.overlayView);
        fragment.overlayView.setVisibility(View.VISIBLE);
    }
}
