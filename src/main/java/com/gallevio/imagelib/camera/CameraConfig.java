/*
 * Holds a log tag and a fixed 0.4 threshold. getInstance creates one shared instance on its first
 * call, and the public constructor can still make separate instances.
 */
package com.gallevio.imagelib.camera;

public class CameraConfig {

    private static CameraConfig instance;
    private final String TAG = CameraConfig.class.getSimpleName();
    private final float threshold = 0.4f;

    public CameraConfig() {
    }

    public static CameraConfig getInstance() {
        if (instance == null) {
            instance = new CameraConfig();
        }

        return instance;
    }
}
