/*
 * Starts a press animation on a view and returns a helper bound to that same view, so the caller
 * can then schedule a callback on the view after a short fixed delay.
 */
package com.gallevio.imagelib.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gallevio.imagelib.R;

public final class ButtonPressAnimator {

    private View view;

    public static ButtonPressAnimator animatePress(View pressedView) {
        Animation pressAnimation = AnimationUtils.loadAnimation(pressedView.getContext(), R.anim.gallevio_imagelib_button_press);
        pressedView.startAnimation(pressAnimation);
        return new ButtonPressAnimator(pressedView);
    }

    private ButtonPressAnimator(View view) {
        this.view = view;
    }

    /**
     * The 50 ms is counted from this call and does not depend on the press animation's length. The
     * callback runs on the view's UI thread through the view's message queue.
     */
    public final void runDelayed(final AnimationCallback callback) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDelayElapsed();
            }
        }, 50);
    }
}
