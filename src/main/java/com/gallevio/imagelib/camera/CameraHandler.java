/*
 * Handler that delivers its messages on the given looper and keeps a reference to the
 * CameraThreadHelper whose thread owns that looper.
 */
package com.gallevio.imagelib.camera;

import android.os.Handler;
import android.os.Looper;

final class CameraHandler extends Handler {

    final CameraThreadHelper owner;

    CameraHandler(CameraThreadHelper thread, Looper looper) {
        super(looper);
        owner = thread;
    }
}
