/*
 * Finishes the slide-back started by SwipeTouchListener.restoreCurrentViewTranslation: when the
 * item is back in place, the other rows regain full opacity, the owner's running flag clears so
 * new down events are accepted, afterCancelSwipe gets the holder, and both holder references are
 * released.
 */
package com.alterel.animationlist.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

import com.alterel.animationlist.widget.RecyclerView;

@TargetApi(11)
final class RestoreAnimatorListener extends AnimatorListenerAdapter
{
    private RecyclerView.ViewHolder   holder;

    RestoreAnimatorListener(SwipeTouchListener s, RecyclerView.ViewHolder h)
    {
        owner = s;
        holder = h;
    }

    public final void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        owner.alphaOtherItem(1.0f);
        owner.mRunning = false;
        owner.afterCancelSwipe(holder);
        owner.mHolder = null;
        holder = null;
    }

    final SwipeTouchListener owner;
}
