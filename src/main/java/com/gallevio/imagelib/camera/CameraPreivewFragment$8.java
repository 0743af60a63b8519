package com.gallevio.imagelib.camera;

import android.view.View;

final class CameraPreivewFragment$8 implements CaptureProgressListener {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$8(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the capture ring and hides the bottom panel (8 is View.GONE) while capturing.
     */
    @Override
    public final void onCaptureStart() {
        fragment.captureRing.setVisibility(View.VISIBLE);
        fragment.bottomPanel.setVisibility(8);
    }

    @Override
    public final void onCaptureTimeout() {
        // selfTimerMode may be null here. The timer state and the capture are reset either way.
        if (fragment.selfTimerMode != null)
            fragment.selfTimerMode.resetAll();
        fragment.setTimerState(false);
        fragment.resetCapture();
    }
}
