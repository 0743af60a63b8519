package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$47 implements Runnable {
    final String message;
    final Throwable error;
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$47(CameraPreivewFragment fragment, Throwable error, String string) {
        this.fragment = fragment;
        this.error = error;
        message = string;
    }

    /**
     * Passes the capture error to the callback. Nothing happens when no callback is set.
     */
    @Override
    public final void run() {
        if (fragment.captureCallback != null)
            fragment.captureCallback.onError(error, message);
    }
}
