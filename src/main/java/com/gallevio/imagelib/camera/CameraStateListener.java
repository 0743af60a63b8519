package com.gallevio.imagelib.camera;

/** Told by CameraManager when the camera has opened (preview size and display rotation) or failed. */
public interface CameraStateListener {
    void onCameraOpened(int previewWidth, int previewHeight, int rotateDegree);

    void onCameraError(int error);
}
