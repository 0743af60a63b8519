/*
 * Callback passed to TextureTransitionAnimator's expand and collapse, invoked from its animation
 * listener.
 */
package com.elderix.sdk.ui.overlay;

public interface AnimationEndListener {
    void onAnimationEnd();
}
