/*
 * Slides the fragment's sliding view out with a cached animation and then hides it; it does
 * nothing once the fragment is no longer added.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gallevio.imagelib.R;

final class FilterNameLeftOutTask implements Runnable {

    final CameraPreivewFragment fragment;

    FilterNameLeftOutTask(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            // The animation is loaded on first run and kept on the fragment for reuse.
            if (fragment.slideInAnim == null) {
                Context context = fragment.slidingView.getContext();
                fragment.slideInAnim = AnimationUtils.loadAnimation(context, R.anim.gallevio_imagelib_from_left_out_anim);
            }
            // Clearing stops any running animation so the new one starts from its beginning.
            fragment.slidingView.clearAnimation();
            fragment.slidingView.startAnimation(fragment.slideInAnim);
            // The view is hidden only if it is currently shown.
            if (fragment.slidingView.isShown()) {
                fragment.slidingView.setVisibility(View.GONE);
            }
        }
    }
}
