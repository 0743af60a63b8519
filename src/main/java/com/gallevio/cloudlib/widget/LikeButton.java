/*
 * Shows a post's like state as a heart image and plays a short grow-and-shrink on a new like.
 */
package com.gallevio.cloudlib.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallevio.cloudlib.R;

/** The heart of a post: filled when liked, outlined otherwise; a like pops it up once. */
public class LikeButton extends ImageView {
    private AnimatorSet animator;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.sns_posts_heart);
    }

    public void setLiked(boolean liked, boolean animate) {
        // Any running pop is stopped and the scale reset first, so a quick second call starts from
        // normal size.
        cancelAnimation();
        setSelected(liked);
        setImageResource(liked ? R.drawable.sns_posts_heart_liked : R.drawable.sns_posts_heart);
        if (liked && animate) {
            animator = new AnimatorSet();
            // Both axes go 1, 1.3 and back to 1 together over 300 ms, so the heart grows by 30%
            // and returns.
            animator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
            animator.setDuration(300);
            animator.start();
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A cancelled animator can leave the heart mid-pop, for example at 1.2, so the scale is
        // set back to 1 here.
        setScaleX(1f);
        setScaleY(1f);
    }
}
