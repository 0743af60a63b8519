/*
 * Animates a TextureView into a rotated, scaled overlay that fills a given area, and back again.
 * The constructor records the target size and finds the activity's root layout. expand needs
 * setTransitionHost first; it asks the host to build the overlay at the texture's screen position,
 * then fades the texture out while the overlay fades in and rotates, moves and scales toward the
 * center. collapse reverses the fades and returns the overlay to the identity transform.
 * isAnimating, set by the animation listener, makes both ignore calls while a transition runs.
 */
package com.elderix.sdk.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public final class TextureTransitionAnimator {
    /**
     * Animation length in ms; the fade-in in each direction runs 200 ms longer.
     */
    private static int animationDurationMs = 800;
    /**
     * Identity transform that collapse animates the overlay back to.
     */
    private static float rotationStart = 0.0f;
    private static float translationXStart = 0.0f;
    private static float translationYStart = 0.0f;
    private static float scaleXStart = 1.0f;
    private static float scaleYStart = 1.0f;
    public static float rotationFrom = -90.0f;
    public static float rotationTo = 90.0f;
    private TransitionHost transitionHost = null;
    private TextureView textureView = null;
    private RelativeLayout overlayView = null;
    /**
     * Size of the area the overlay should fill; its center is the point expand moves the texture's
     * center to.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int centerX = 0;
    private int centerY = 0;
    private int startScreenX = 0;
    private int startScreenY = 0;
    private int targetCenterX = 0;
    private int targetCenterY = 0;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    private ViewGroup rootView = null;
    /**
     * True between the start and end callbacks of a transition; expand and collapse do nothing
     * while it is set.
     */
    boolean isAnimating = false;

    public TextureTransitionAnimator(Context context, TextureView textureView, int viewWidth, int viewHeight) {
        this.textureView = textureView;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
        // rootView is the first child of the content frame when that child is a ViewGroup.
        // Otherwise it stays null and expand can never create an overlay.
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            View content = activity.findViewById(android.R.id.content);
            if (content != null && (content instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) content;
                if (viewGroup.getChildCount() > 0 && (viewGroup.getChildAt(0) instanceof ViewGroup)) {
                    this.rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                }
            }
        }
    }

    public final void expand(float rotation, Interpolator interpolator, AnimationEndListener endListener) {
        int[] location = null;
        if (this.textureView != null && this.transitionHost != null && !this.isAnimating) {
            if (this.textureView != null) {
                location = new int[2];
                this.textureView.getLocationOnScreen(location);
            }
            // The offsets move the texture's center onto the area's center. The scales divide the
            // area's height by the texture's width and the area's width by the texture's height.
            // For example, a 1080x1920 area and a 1080x608 texture at (0, 400) give centers (540,
            // 960) and (540, 704), offset (0, 256), scaleX 1920/1080 ≈ 1.78 and scaleY 1080/608 ≈
            // 1.78.
            if (location != null) {
                int screenX = location[0];
                int screenY = location[1];
                this.startScreenX = screenX;
                this.startScreenY = screenY;
                this.targetCenterX = screenX + (this.textureView.getWidth() / 2);
                this.targetCenterY = (this.textureView.getHeight() / 2) + screenY;
                this.offsetX = (float) (this.centerX - this.targetCenterX);
                this.offsetY = (float) (this.centerY - this.targetCenterY);
                this.scaleX = ((float) this.viewHeight) / ((float) this.textureView.getWidth());
                this.scaleY = ((float) this.viewWidth) / ((float) this.textureView.getHeight());
            }
            // The overlay is built once, on the first expand, and then reused; if the host returns
            // null, nothing animates.
            if (this.overlayView == null) {
                if (this.rootView != null) {
                    ScreenPosition screenPosition = new ScreenPosition();
                    screenPosition.screenX = this.startScreenX;
                    screenPosition.screenY = this.startScreenY;
                    this.overlayView = this.transitionHost.createOverlay(this.rootView, this.textureView, screenPosition);
                }
                if (this.overlayView == null) {
                    return;
                }
            }
            // When the host is not ready, the overlay is created but not animated.
            if (this.transitionHost.isReady()) {
                ObjectAnimator.ofFloat(this.overlayView, "alpha", 1.0f).setDuration(animationDurationMs + 200).start();
                ViewPropertyAnimator.animate(this.textureView).setDuration(animationDurationMs).alpha(0.0f);
                animateView(this.overlayView, animationDurationMs, rotation, this.offsetX, this.offsetY, this.scaleX, this.scaleY, interpolator, endListener);
            }
        }
    }

    /**
     * Works only after expand has created an overlay. It fades the texture back in over 1000 ms
     * and the overlay out over 800 ms, and returns the overlay to the identity transform.
     */
    public final void collapse(Interpolator interpolator, AnimationEndListener endListener) {
        if (this.textureView != null && this.overlayView != null && !this.isAnimating) {
            ViewPropertyAnimator.animate(this.textureView).setDuration(animationDurationMs + 200).alpha(1.0f);
            ViewPropertyAnimator.animate(this.overlayView).setDuration(animationDurationMs).alpha(0.0f);
            animateView(this.overlayView, animationDurationMs, rotationStart, translationXStart, translationYStart, scaleXStart, scaleYStart, interpolator, endListener);
        }
    }

    private void animateView(View view, int durationMs, float rotation, float translationX, float translationY, float scaleX, float scaleY, Interpolator interpolator, final AnimationEndListener endListener) {
        // Runs all property changes together on the view with the given interpolator and duration.
        ViewPropertyAnimator.animate(view).setDuration(durationMs).setInterpolator(interpolator).rotation(rotation).translationX(translationX).translationY(translationY).scaleX(scaleX).scaleY(scaleY).setListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                TextureTransitionAnimator.this.isAnimating = true;
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Clearing the flag here lets the next expand or collapse run.
                TextureTransitionAnimator.this.isAnimating = false;
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Drops every view reference. Afterwards expand and collapse return at once because
     * textureView is null, and rootView is never looked up again.
     */
    public final void reset() {
        this.rootView = null;
        if (this.textureView != null) {
            this.textureView.clearAnimation();
            this.textureView = null;
        }
        if (this.overlayView != null) {
            this.overlayView.clearAnimation();
            this.overlayView = null;
        }
    }

    public final void setTransitionHost(TransitionHost transitionHost) {
        this.transitionHost = transitionHost;
    }
}
