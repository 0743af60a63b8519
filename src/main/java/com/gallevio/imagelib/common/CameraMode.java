package com.gallevio.imagelib.common;

/** What the shutter does: take a photo (smart mode) or record a video. */
public enum CameraMode {
    SMART_MODE,
    VIDEO_MODE
}
