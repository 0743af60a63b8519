/*
 * Completes a fling started by SwipeTouchListener.flingView: when the slide ends, the other rows
 * regain full opacity, the owner's running flag clears, afterViewFling gets the holder and
 * direction (1 left, 2 right, 3 from a single tap), and both holder references are released.
 */
package com.alterel.animationlist.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

import com.alterel.animationlist.widget.RecyclerView;

@TargetApi(11)
final class FlingAnimatorListener extends AnimatorListenerAdapter {
	final SwipeTouchListener owner;
    
	private RecyclerView.ViewHolder holder;
    private final int direction;

	FlingAnimatorListener(SwipeTouchListener s, RecyclerView.ViewHolder holder, int direction) {
		owner = s;
		this.holder = holder;
        this.direction = direction;
	}

	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.alphaOtherItem(1.0f);
        owner.mRunning = false;
        owner.afterViewFling(holder, direction);
        owner.mHolder = null;
        this.holder = null;
	}

    /**
     * A cancelled fling takes the same cleanup path, so mRunning cannot stay true and make
     * handleDownEvent reject every later touch.
     */
    public final void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }
}
