/*
 * Reacts to capture progress: shows the capture ring at start and fully resets the timer and
 * capture on timeout.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

final class RecordingProgressListener implements CaptureProgressListener {
    final CameraPreivewFragment fragment;

    RecordingProgressListener(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the capture ring and hides the bottom panel while capturing.
     */
    @Override
    public final void onCaptureStart() {
        fragment.captureRing.setVisibility(View.VISIBLE);
        fragment.bottomPanel.setVisibility(View.GONE);
    }

    @Override
    public final void onCaptureTimeout() {
        // Unlike CaptureResetTask, resetAll runs before setTimerState and is skipped when
        // selfTimerMode is null.
        if (fragment.selfTimerMode != null)
            fragment.selfTimerMode.resetAll();
        fragment.setTimerState(false);
        fragment.resetCapture();
    }
}
