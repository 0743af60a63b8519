package com.alterel.animationlist.swipedismiss;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list row that follows the finger sideways and slides away or back when the swipe ends.
 */
public class SwipeItemLayout extends FrameLayout {
    private final long mAnimationTime;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setDragX(float x) {
        setTranslationX(x);
    }

    /**
     * Slides the row to translationX, then calls listener.
     */
    public void toTranslationX(int translationX, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", translationX);
        animator.setDuration(mAnimationTime);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Slides the row back in place, then calls listener.
     */
    public void resetTranslationX(Animator.AnimatorListener listener) {
        toTranslationX(0, listener);
    }
}
