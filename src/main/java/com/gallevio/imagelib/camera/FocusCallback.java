package com.gallevio.imagelib.camera;

import android.hardware.Camera;

/** A tap-to-focus request: told when focusing starts and, as Camera's callback, when it ends. */
public interface FocusCallback extends Camera.AutoFocusCallback {
    void onFocusStarted();
}
