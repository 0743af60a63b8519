/*
 * Callback with one method, run once a delay posted by ButtonPressAnimator.runDelayed has elapsed.
 */
package com.gallevio.imagelib.camera;

public interface AnimationCallback {
    void onDelayElapsed();
}
