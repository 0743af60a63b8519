/*
 * Delivers a capture error and its message to the fragment's capture callback when run; with no
 * callback set, the error is dropped.
 */
package com.gallevio.imagelib.camera;

final class CaptureErrorTask implements Runnable {
    final String message;
    final Throwable error;
    final CameraPreivewFragment fragment;

    CaptureErrorTask(CameraPreivewFragment fragment, Throwable error, String message) {
        this.fragment = fragment;
        this.error = error;
        this.message = message;
    }

    @Override
    public final void run() {
        if (fragment.captureCallback != null)
            fragment.captureCallback.onError(error, message);
    }
}
