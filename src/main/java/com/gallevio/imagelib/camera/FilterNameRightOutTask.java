/*
 * Plays the right-side out animation on the fragment's sliding view and then hides it, but only
 * while the fragment is added.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gallevio.imagelib.R;

final class FilterNameRightOutTask implements Runnable {

    final CameraPreivewFragment fragment;

    FilterNameRightOutTask(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            // The animation is loaded once and then reused from the fragment field on later runs.
            if (fragment.slideOutAnim == null) {
                Context context = fragment.slidingView.getContext();
                fragment.slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.gallevio_imagelib_from_right_out_anim);
            }
            // Any animation still running on the view is cancelled before this one starts.
            fragment.slidingView.clearAnimation();
            fragment.slidingView.startAnimation(fragment.slideOutAnim);
            // The view is hidden only if it is currently shown.
            if (fragment.slidingView.isShown()) {
                fragment.slidingView.setVisibility(View.GONE);
            }
        }
    }
}
