package com.elderix.sdk.ui.view.card;

import android.view.View;

import com.nineoldandroids.animation.Animator;


/**
 * Sets the view VISIBLE (0) when the animation starts, so it shows from the first frame.
 */
final class FadeImageView$2 implements Animator.AnimatorListener {
    final FadeImageView owner;
    final View view;

    FadeImageView$2(final FadeImageView owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        this.view.setVisibility(0);
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }
}
