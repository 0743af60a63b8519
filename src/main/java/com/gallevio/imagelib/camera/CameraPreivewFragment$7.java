package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$7 implements Runnable {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$7(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Timer task: clears the timer state, then resets the self timer and the capture.
     */
    @Override
    public final void run() {
        fragment.setTimerState(false);
        fragment.selfTimerMode.resetAll();
        fragment.resetCapture();
    }
}
