/*
 * Listener for the progress bar fade; only the end callback acts, hiding the dialog's progress
 * view and resetting it to zero so the next load starts empty.
 */
package com.elderix.sdk;

import android.view.View;

import com.nineoldandroids.animation.Animator;


final class FadeOutListener implements Animator.AnimatorListener {

    final WebPageClient owner;

    FadeOutListener(final WebPageClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Reaches the dialog through the web client's owner; GONE keeps the faded bar from taking
        // layout space.
        this.owner.owner.progressView.setVisibility(View.GONE);
        this.owner.owner.progressView.setProgress(0);
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

}
