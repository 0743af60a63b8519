/*
 * Receives the capture-button events that CaptureLayout forwards: touches, touch position changes,
 * mode changes and capture start.
 */
package com.gallevio.imagelib.camera;

import android.view.MotionEvent;

public interface CaptureListener {
    void onTouchPositionChanged(int status, int target);

    void onCaptureStart();

    void onModeChanged(int newMode);

    void onTouch(MotionEvent motionEvent);
}
