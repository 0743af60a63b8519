/*
 * Called by CaptureController when a capture starts and when it runs past its 30-second limit.
 */
package com.gallevio.imagelib.camera;

public interface CaptureProgressListener {

    void onCaptureStart();

    void onCaptureTimeout();
}
