package com.gallevio.imagelib.retouch;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

/**
 * Runnable that reposts itself every animation frame, scaling host.matrix about a fixed focus
 * point until the zoom reaches mEndZoom.
 */
final class ZoomAnimator implements Runnable {

    /** Duration of the zoom animation in milliseconds. */
    private final static float ZOOM_ANIMATION_TIME        = 200;

    /** Controller whose matrix is scaled. */
    final ZoomController host;

    /** The coordinate of view focus when double click screen. */
    private final float mFocusX, mFocusY;

    /** Start time. */
    private final long mStartTime;

    /** Zoom at the start and at the end of the animation. */
    private final float mStartZoom, mEndZoom;

    public ZoomAnimator(final ZoomController controller, final float startZoom, final float endZoom, final float focusX, final float focusY) {
        super();
        this.host = controller;
        this.mFocusX = focusX;
        this.mFocusY = focusY;
        this.mStartTime = System.currentTimeMillis();
        this.mStartZoom = startZoom;
        this.mEndZoom = endZoom;
    }


    @Override
    public final void run() {
        // If the view has been collected, the animation ends here without reposting.
        final ImageView imageView = this.host.viewRef.get();
        if (null != imageView) {
            final long now = System.currentTimeMillis();
            // This is the fraction of the 200 ms run, capped at 1. At 100 ms it is 0.5.
            final float elapsed = Math.min(1.0f, (now - this.mStartTime) * 1.0f / ZOOM_ANIMATION_TIME);
            final float interpolation = ZoomController.zoomInterpolator.getInterpolation(elapsed);
            final float target = this.mStartZoom
                    + (this.mEndZoom - this.mStartZoom) * interpolation;
            // postScale multiplies, so the step is the ratio of the target zoom to
            // host.baseScale(). Start 1, end 2 and interpolation 0.5 give a target of 1.5.
            final float deltaScale = target / this.host.baseScale();

            this.host.matrix.postScale(deltaScale, deltaScale, this.mFocusX, this.mFocusY);
            ZoomController.applyMatrix(this.host);

            // We haven't hit our target scale yet, so post ourselves
            // again.
            if (interpolation < 1.0f) {
                ViewCompat.postOnAnimation(imageView, this);
            }
        }
    }

}
