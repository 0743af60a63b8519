package com.gallevio.imagelib.camera;

import android.view.MotionEvent;

/**
 * Capture button listener. Mode changes and capture starts are ignored while captureLocked is set
 * or captureEnabled is false.
 */
final class CameraPreivewFragment$9 implements CaptureListener {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$9(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onModeChanged(int i) {
        if (!fragment.captureLocked && fragment.captureEnabled) {
            fragment.hidePanelButton();
            if (CameraSettings2.isSmartMode()) {
                // In mode 1, a finished timer is reset. Otherwise the timer task is scheduled
                // again with the timer's delay.
                if (i == 1) {
                    if (fragment.selfTimerMode.isFinished()) {
                        fragment.setTimerState(false);
                        fragment.selfTimerMode.resetAll();
                        fragment.resetCapture();
                    } else {
                        // Removing first keeps only one timer task pending.
                        fragment.uiHandler.removeCallbacks(fragment.timerTask);
                        fragment.uiHandler.postDelayed(fragment.timerTask, fragment.selfTimerMode.getRemainingTime());
                    }
                } else if (i == 0) {
                    // Mode 0 hides the bottom bar and sets the timer state before the tap is
                    // handled.
                    fragment.setBottomVisibility(8);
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
                // Smart mode captures at once, but not while a capture is busy or the timer is
                // running.
                if (!fragment.isCaptureBusy() && !fragment.timerRunning)
                    fragment.capture();
            } else if (CameraSettings2.isVideoMode())
                handleTimerTap();
        }
    }

    /**
     * With the timer running, a finished timer resets and an unfinished one restarts its delay.
     * Otherwise the stickers are marked ready and capture starts.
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
    public final void onTouch(MotionEvent motionevent) {
        boolean flag = false;
        if (fragment.touchIndicator != null)
            fragment.touchIndicator.hide();
        boolean notReady;
        // Outside smart mode the controls are disabled while the timer runs or capture is
        // disabled. Smart mode also disables them while capture is locked.
        if (fragment.timerRunning || !fragment.captureEnabled)
            notReady = true;
        else
            notReady = false;
        if (CameraSettings2.isSmartMode()) {
            if (fragment.captureLocked || fragment.timerRunning || !fragment.captureEnabled)
                flag = true;
        } else
            flag = notReady;
        fragment.captureRing.setDisabled(flag);
        fragment.modeBar.setDisabled(flag);
        fragment.bottomPanel.setDisabled(flag);
    }

    @Override
    public final void onTouchPositionChanged(int i, int j) {
        // j picks the target. 0 sets the ring alpha on every non-null self-timer layout, and 1
        // sets the capture ring status. Other values are ignored.
        if (j == 0) {
            for (CaptureLayout layout : fragment.selfTimerMode.layouts) {
                if (layout != null)
                    layout.setRingAlpha(i, 1.0F);
            }
        } else if (j == 1) {
            fragment.captureRing.setOnDrawUpdateFlag(true);
            fragment.captureRing.setCurrentStatus(i);
        }
    }
}
