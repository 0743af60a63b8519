/*
 * Plays a looping tutorial in which a finger image scrolls a list, a highlight and ripple appear,
 * then a last view fades in while a toggle is swiped, and the round starts again.
 * playIntroAnimation builds a four-step set; when it ends, it starts a set from createAnimator,
 * and when that ends the intro runs again. playFinalAnimation skips the list and repeats only the
 * createAnimator set. Updates are posted to this view rather than applied in the listener, and
 * each posted end handler compares its animator with animatorSet, so cancelAnimation or a newer
 * round stops an older chain.
 */
package com.gallevio.baselib.view.accessibility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gallevio.baselib.R;

/**
 * Looping tutorial animation built from the inflated layout. animatorSet holds the set started
 * most recently until cancelAnimation stops it and clears it.
 */
public class AccessibilityHelperView extends RelativeLayout {
    /**UI*/
    RippleView ripple;
    AccessibilityLastView lastView;
    ToggleView toggleView;
    ScrollView scrollView;
    private View highlight;
    View finger, fingerCircle;
    /**
     * Compared by reference in every posted end handler: only the set still stored here may start
     * the next round, so reassigning or clearing it ends any older chain at its next end.
     */
    AnimatorSet animatorSet = null;
    /**
     * Screen density used to turn the dp constants below into pixels; for example, 120 dp at
     * density 2.0 gives 240 px.
     */
    private float density;

    public AccessibilityHelperView(Context context) {
        this(context, null);
    }

    public AccessibilityHelperView(final Context context, final AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public AccessibilityHelperView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        li.inflate(R.layout.cms_al_tutorial_layout_accessibility_anim, this, true);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The listener consumes every touch on the list and tells its parent not to intercept, so
        // the list never scrolls by hand; its position comes only from scrollTo in the animations.
        scrollView.requestDisallowInterceptTouchEvent(true);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        highlight = findViewById(R.id.highlight);
        // ripple is looked up inside highlight, not across this whole view.
        ripple = (RippleView) highlight.findViewById(R.id.ripple);
        finger = findViewById(R.id.finger);
        fingerCircle = findViewById(R.id.finger_circle);
        lastView = (AccessibilityLastView) findViewById(R.id.lastView);
        toggleView = (ToggleView) findViewById(R.id.toggleView);

        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Runs about 2.65 s: fade-in 400 ms, scroll 1000 ms, highlight 250 ms and finger move 1000 ms,
     * one after another. Calling it while a round runs replaces animatorSet; the older set keeps
     * playing, but its end handler finds the mismatch and starts nothing.
     */
    final public void playIntroAnimation() {
        /*1. Fade-in*/
        final float STD_DURATION = 400;
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setDuration((long) STD_DURATION);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                // An OutOfMemoryError while building or posting the runnable is swallowed, which
                // drops only this frame's update; the other listeners here handle it the same way.
                try {
                    // The value is read here and captured, so the posted runnable applies this
                    // frame's alpha even if it runs later.
                    final float alpha = (Float) animation.getAnimatedValue();
                    post(new Runnable(){
                        public void run() {
                            finger.setAlpha(alpha);
                            scrollView.setAlpha(alpha);
                        }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });

        /*2. Scroll-up*/
        final float MOVE_UP = 120;
        // At density 2.0 the list scrolls 240 px, and the finger is moved up by the same amount so
        // it rides along with the content.
        final float movePx = density * MOVE_UP;
        ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0f, movePx);
        scrollAnimator.setDuration(1000L);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());

        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                try {
                    final float y = (Float) animation.getAnimatedValue();
                    post(new Runnable(){
                    public void run() {
                        scrollView.scrollTo(0, (int) y);
                        finger.setTranslationY(-y);
                        // The circle appears during the scroll and stays until the finger starts
                        // moving in step 4.
                        if (fingerCircle.getVisibility() != View.VISIBLE) {
                            fingerCircle.setVisibility(View.VISIBLE);
                        }
                    }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });

        /*3. Highlight*/
        ValueAnimator highlightAnimator = ValueAnimator.ofInt(0, 255);
        // 400 × 0.625 = 250 ms.
        highlightAnimator.setDuration((long) (STD_DURATION * 0.625f));
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                try {
                    post(new Runnable(){
                        public void run() {
                            // Unlike the other listeners, this one reads the value inside the
                            // runnable, so it gets the animator's value at the time the runnable
                            // runs, not at the time this frame fired.
                            ripple.setHlAlpha((Integer) animation.getAnimatedValue());
                        }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });
        highlightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animation) {
                try {
                    post(new Runnable(){
                        public void run() {
                            // Highlight drawing is switched on when the step starts, with its
                            // alpha rising from 0 to 255.
                            ripple.setHighlightEnabled(true);
                        }});
                } catch (OutOfMemoryError oom) {
                   // Ignore
                }
            }
        });

        /*4. Finger Moving*/
        ValueAnimator fingerMoveAnimator = ValueAnimator.ofFloat(0f, 1f);

        final float FG_X = 0, FG_Y = 145;
        final float fgXPx = density * FG_X;
        final float fgYPx = density * FG_Y;
        fingerMoveAnimator.setDuration(1000L);
        fingerMoveAnimator.setInterpolator(new DecelerateInterpolator(2f));
        fingerMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
            try {
                    final float input = animation.getAnimatedFraction();
                    final float x = input * fgXPx;
                    // The finger starts where the scroll left it, at -movePx, and travels down 145
                    // dp. At density 2.0 it goes from -240 px to 290 - 240 = 50 px, while x stays
                    // 0 because FG_X is 0.
                    final float y = input * fgYPx - movePx;
                    post(new Runnable(){
                        public void run() {
                            if (fingerCircle.getVisibility() == View.VISIBLE) {
                                fingerCircle.setVisibility(View.GONE);
                            }
                            finger.setTranslationX(x);
                            finger.setTranslationY(y);
                        }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }

            }
        });

         /*5. Render Last view*/
         /*6. Ripple effect*/
         /*7. loop to 1*/
        animatorSet = new AnimatorSet();
        // playSequentially starts each step when the previous one ends.
        animatorSet.playSequentially(fadeInAnimator, scrollAnimator, highlightAnimator, fingerMoveAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                try {
                    post(new Runnable(){
                        public void run() {
                            // The check runs inside the posted runnable, by which time
                            // cancelAnimation may have cleared animatorSet or a newer call may
                            // have replaced it, so a stale end starts nothing.
                            if (animatorSet != animation) {
                                return;
                            }
                            lastView.setVisibility(View.VISIBLE);
                            lastView.bringToFront();
                            lastView.prepare();
                            finger.bringToFront();
                            ripple.setRippleEnabled(true);

                            // The follow-up set moves the finger from (0, -145) dp by (30, 25) dp,
                            // ending at (30, -120) dp; at density 2.0 that is (0, -290) px to (60,
                            // -240) px.
                            final int FG_X = 0, FG_Y = -145;
                            // animatorSet now points at the new set, so the handler below is
                            // compared against that set, and its end restarts the intro from step
                            // 1.
                            animatorSet = createAnimator(false, FG_X, FG_Y, 30, 25);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(final Animator animation) {
                                    try {
                                        post(new Runnable() {
                                            public void run() {
                                                if (animatorSet != animation) {
                                                    return;
                                                }
                                                playIntroAnimation();
                                            }
                                        });
                                    } catch (OutOfMemoryError oom) {
                                        // Ignore
                                    }
                                }
                            });
                            animatorSet.start();
                        }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Repeats only the last-view phase. The list is hidden and the finger moves from its origin by
     * (30, -120) dp, and then this method runs again when the set ends, until cancelAnimation or a
     * replacement set fails the identity check.
     */
    final public void playFinalAnimation() {
        final int FG_Y = -120;
        lastView.setVisibility(View.VISIBLE);
        lastView.bringToFront();
        lastView.prepare();
        finger.bringToFront();
        scrollView.setVisibility(View.GONE);
        ripple.setRippleEnabled(true);
        animatorSet = createAnimator(true, 0, 0, 30, FG_Y);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                try {
                    post(new Runnable() {
                        public void run() {
                            if (animatorSet != animation) {
                                return;
                            }
                            playFinalAnimation();
                        }
                    });
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Builds an unstarted set of about 2.5 s: fade-in 400 ms, finger move 800 ms, toggle 500 ms,
     * then a 300 ms delay and a 500 ms fade-out of lastView. The caller stores it in animatorSet,
     * adds its own end listener and starts it. When isB is true the finger fades in with lastView;
     * when false the list fades out as lastView fades in. Start and target values are in dp.
     */
    final AnimatorSet createAnimator(final boolean isB, final int startX, final int startY, final int targetX, final int targetY) {
        /*1. Fade-in*/
        final float STD_DURATION = 400;
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setDuration((long) STD_DURATION);
        fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
              try {
                  final float alpha = (Float) animation.getAnimatedValue();
                  post(new Runnable(){
                  public void run() {
                      lastView.setAlpha(alpha);
                      // ripple follows the same accelerated 0-to-1 value as lastView's alpha.
                      ripple.setFraction(alpha);
                      if (isB) {
                          finger.setAlpha(alpha);
                      } else {
                        scrollView.setAlpha(1f - alpha);
                      }
                    }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                try {
                    post(new Runnable(){
                    public void run() {
                        // Highlight drawing, enabled in the intro's step 3, is turned off once the
                        // fade-in ends.
                        ripple.setHighlightEnabled(false);
                    }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });
        // Pixel start and offset of the finger; the move ends at start plus offset. For example,
        // playFinalAnimation's (0, 0) with (30, -120) at density 2.0 ends at (60, -240) px.
        final float fingerStartX = startX * density, fingerStartY = startY * density;
        final float fingerOffsetX = targetX * density, fingerOffsetY = targetY * density;
        /*2. Finger Moving*/
        ValueAnimator fingerMoveAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The cast applies to STD_DURATION before the multiply: 400 × 2 = 800 ms.
        final long fgMoveDuration = (long) STD_DURATION * 2;
        fingerMoveAnimator.setDuration((long) fgMoveDuration);
        fingerMoveAnimator.setInterpolator(new DecelerateInterpolator(2f));
        fingerMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                try {
                    final float input = animation.getAnimatedFraction();
                    post(new Runnable(){
                    public void run() {
                        final float nX = fingerStartX + input * fingerOffsetX;
                        final float nY = fingerStartY + input * fingerOffsetY;
                        finger.setTranslationX(nX);
                        finger.setTranslationY(nY);
                    }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });

        /*3. Toggle swipe effect*/
        ValueAnimator toggleAnimator = ValueAnimator.ofFloat(0f, 1f);
        toggleAnimator.setDuration(500L);
        toggleAnimator.setInterpolator(new AccelerateInterpolator());
        toggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                try {
                    final float input = animation.getAnimatedFraction();
                    post(new Runnable(){
                    public void run() {
                        toggleView.setCoef(input);
                        // The finger fades out in step with the toggle's progress.
                        finger.setAlpha(1f - input);
                    }});
                } catch (OutOfMemoryError oom) {
                // Ignore
                }
            }
        });
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // Unlike the other steps, these runnables are posted to toggleView rather than
                    // to this view.
                    toggleView.post(new Runnable() {
                        @Override
                        public void run() {
                            toggleView.startToggle();
                        }
                    });
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            };

            @Override
            public final void onAnimationEnd(Animator animation) {
                try {
                    toggleView.post(new Runnable() {
                    public void run() {
                        toggleView.resetToggle();
                        // Translations are cleared so the next round starts the finger from its
                        // layout position; when isB is false the list also returns to the top,
                        // matching the intro's start at scroll 0.
                        finger.setTranslationX(0);
                        finger.setTranslationY(0);
                        if (!isB) {
                            scrollView.scrollTo(0, 0);
                        }
                    }});
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
            }
        });
        /*4. fade out*/
        ValueAnimator fadeOutAnimator = ObjectAnimator.ofFloat(lastView, "alpha", 1f, 0f);
        // Runs for 500 ms after a 300 ms delay. ObjectAnimator sets lastView's alpha directly, so
        // this step needs no posted runnable.
        fadeOutAnimator.setDuration((long) STD_DURATION + 100);
        fadeOutAnimator.setStartDelay((long) STD_DURATION - 100);
        // This local shadows the field; the set reaches animatorSet only when the caller stores
        // the returned value.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimator, fingerMoveAnimator, toggleAnimator, fadeOutAnimator);

        return animatorSet;

    }

    public final void cancelAnimation() {
        // Stops the current set if it has started; clearing animatorSet keeps a posted restart
        // from starting the next round.
        if (animatorSet != null && animatorSet.isStarted()) {
            // Listeners are removed before end() so the set fires no onAnimationEnd and posts no
            // restart. The child animators keep their own listeners, so end() can still post their
            // final updates and end actions, such as the toggle reset.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        animatorSet = null;
    }

}
