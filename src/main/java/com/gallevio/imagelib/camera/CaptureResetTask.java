/*
 * Resets capture when run: clears the timer state, resets the self-timer mode, then resets the
 * capture controls, in that order.
 */
package com.gallevio.imagelib.camera;

final class CaptureResetTask implements Runnable {
    final CameraPreivewFragment fragment;

    CaptureResetTask(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setTimerState(false);
        fragment.selfTimerMode.resetAll();
        fragment.resetCapture();
    }
}
