package com.gallevio.imagelib.camera;

/** The camera screen's host: told when a picture or video could not be taken or saved. */
public interface CaptureResultCallback {
    void onError(Throwable error, String message);
}
