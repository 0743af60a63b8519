package com.gallevio.imagelib.camera;

import android.os.Build;

/**
 * Whether this device runs the beauty filters on the preview (they need OpenGL ES 3, Android 4.3+).
 */
public final class CameraSupport {
    public static final CameraSupport instance = new CameraSupport();

    private boolean supported;

    private CameraSupport() {
    }

    public void init() {
        supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public boolean isSupported() {
        return supported;
    }
}
