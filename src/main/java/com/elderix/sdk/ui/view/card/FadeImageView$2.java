package com.elderix.sdk.ui.view.card;

import android.view.View;

import com.elderix.lib.animation.Animation;
import com.elderix.lib.animation.AnimationListener;

/**
 * Sets the view VISIBLE (0) when the animation starts, so it shows from the first frame.
 */
final class FadeImageView$2 implements AnimationListener {
    final FadeImageView owner;
    final View view;

    FadeImageView$2(final FadeImageView owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onStart(final Animation animation) {
        this.view.setVisibility(0);
    }

    @Override
    public final void onEnd(final Animation animation) {
    }

    @Override
    public final void onCancel(final Animation animation) {
    }

    @Override
    public final void onRepeat(final Animation animation) {
    }
}
