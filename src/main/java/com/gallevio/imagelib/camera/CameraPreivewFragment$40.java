package com.gallevio.imagelib.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The preview container is hidden for the length of the animation, and overlayView is attached to
 * rootLayout during that time.
 */
final class CameraPreivewFragment$40 extends AnimatorListenerAdapter {

    final CameraPreivewFragment fragment;

    CameraPreivewFragment$40(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // 0 is View.VISIBLE. Removing overlayView here pairs with the addView in onAnimationStart,
        // where 8 is View.GONE.
        fragment.previewContainer.setVisibility(0);
        fragment.rootLayout.removeView(fragment.overlayView);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        fragment.previewContainer.setVisibility(8);
        fragment.rootLayout.addView(fragment.overlayView);
        fragment.overlayView.setVisibility(0);
    }
}
