/*
 * Handles capture button gestures for the preview fragment. Mode changes and presses start,
 * restart or cancel the self-timer and capture, depending on whether the camera is in smart or
 * video mode. Touches enable or disable the capture controls together. All the state it reads,
 * such as the lock, enable and timer flags, lives on the fragment.
 */
package com.gallevio.imagelib.camera;

import android.view.MotionEvent;
import android.view.View;

final class CaptureButtonListener implements CaptureListener {
    final CameraPreivewFragment fragment;

    CaptureButtonListener(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onModeChanged(int mode) {
        // Ignored while capture is locked or disabled.
        if (!fragment.captureLocked && fragment.captureEnabled) {
            fragment.hidePanelButton();
            if (CameraSettings2.isSmartMode()) {
                if (mode == 1) {
                    if (fragment.selfTimerMode.isFinished()) {
                        fragment.setTimerState(false);
                        fragment.selfTimerMode.resetAll();
                        fragment.resetCapture();
                    } else {
                        // Removing first keeps a single pending timerTask, which is then posted
                        // again for the remaining time.
                        fragment.uiHandler.removeCallbacks(fragment.timerTask);
                        fragment.uiHandler.postDelayed(fragment.timerTask, fragment.selfTimerMode.getRemainingTime());
                    }
                } else if (mode == 0) {
                    fragment.setBottomVisibility(View.GONE);
                    // setTimerState(true) runs before handleTimerTap, which branches on
                    // timerRunning.
                    fragment.setTimerState(true);
                    handleTimerTap();
                }
            } else if (CameraSettings2.isVideoMode())
                handleTimerTap();
        }
    }

    @Override
    public final void onCaptureStart() {
        if (!fragment.captureLocked && fragment.captureEnabled) {
            fragment.hidePanelButton();
            if (CameraSettings2.isSmartMode()) {
                // A press starts no capture while one is busy or the timer runs.
                if (!fragment.isCaptureBusy() && !fragment.timerRunning)
                    fragment.capture();
            } else if (CameraSettings2.isVideoMode())
                handleTimerTap();
        }
    }

    /**
     * Shared by both modes. A running timer is reset when finished and rescheduled otherwise; with
     * no timer running, onStickersReady runs before startCapture.
     */
    private void handleTimerTap() {
        if (fragment.timerRunning) {
            if (fragment.selfTimerMode.isFinished()) {
                fragment.selfTimerMode.resetAll();
                fragment.resetCapture();
            } else {
                fragment.uiHandler.removeCallbacks(fragment.timerTask);
                fragment.uiHandler.postDelayed(fragment.timerTask, fragment.selfTimerMode.getRemainingTime());
            }
        } else {
            fragment.onStickersReady();
            fragment.startCapture();
        }
    }

    @Override
    public final void onTouch(MotionEvent event) {
        boolean disabled = false;
        if (fragment.stickerManagerView != null)
            fragment.stickerManagerView.hide();
        boolean notReady;
        if (fragment.timerRunning || !fragment.captureEnabled)
            notReady = true;
        else
            notReady = false;
        // Only smart mode also disables on captureLocked; for example, outside smart mode a
        // locked, enabled, idle capture stays enabled.
        if (CameraSettings2.isSmartMode()) {
            if (fragment.captureLocked || fragment.timerRunning || !fragment.captureEnabled)
                disabled = true;
        } else
            disabled = notReady;
        // The same flag goes to the ring, the mode bar and the bottom panel so they switch
        // together.
        fragment.captureRing.setDisabled(disabled);
        fragment.modeBar.setDisabled(disabled);
        fragment.bottomPanel.setDisabled(disabled);
    }

    @Override
    public final void onTouchPositionChanged(int status, int target) {
        // By target: 0 sets the ring alpha on every non-null self-timer layout, and 1
        // sets the capture ring status. Other values are ignored.
        if (target == 0) {
            for (CaptureLayout layout : fragment.selfTimerMode.layouts) {
                if (layout != null)
                    layout.setRingAlpha(status, 1.0F);
            }
        } else if (target == 1) {
            fragment.captureRing.setOnDrawUpdateFlag(true);
            fragment.captureRing.setCurrentStatus(status);
        }
    }
}
