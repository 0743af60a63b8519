package com.elderix.sdk.ui.view.card;

import android.view.View;

import com.nineoldandroids.animation.Animator;


/**
 * Sets the animated view to INVISIBLE (4) when the animation ends. The view keeps its layout
 * space.
 */
final class FadeImageView$1 implements Animator.AnimatorListener {
    final FadeImageView owner;
    final View view;

    FadeImageView$1(final FadeImageView owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        this.view.setVisibility(4);
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }
}
