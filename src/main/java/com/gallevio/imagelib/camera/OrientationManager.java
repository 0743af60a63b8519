/*
 * Maps accelerometer readings to one of four Rotation2 values and exposes the latest one as
 * degrees through a static getter, so callers need no reference to the manager. The orientation
 * field is static, so every instance writes to the same value. start registers the listener and
 * resets to Deg0, and stop unregisters it. The listening flag makes repeated start or stop calls
 * do nothing.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Orientation manager to get the right side up degree
 */
public final class OrientationManager {
    private SensorManager sensorManager = null;

    /**
     * rotation parameter
     */
    static Rotation2 orientation;
    private boolean listening = false;

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];

                // Readings are ignored unless one axis exceeds 3 m/s², so a device lying nearly
                // flat keeps its last orientation. Example: x = -8 and y = 2 gives Deg180.
                if (Math.abs(x) > 3.0F
                        || Math.abs(y) > 3.0F) {
                    // The axis with the larger magnitude wins. On a tie the y branch is taken.
                    if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) {
                            orientation = Rotation2.Deg0;

                        } else {
                            orientation = Rotation2.Deg180;
                        }
                    } else {
                        if (y > 0) {
                            orientation = Rotation2.Deg90;
                        } else {
                            orientation = Rotation2.Deg270;
                        }
                    }
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public OrientationManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        orientation = Rotation2.Deg0;
    }

    public final void start() {
        if (!listening) {
            listening = true;
            // Each start begins from Deg0 until a reading strong enough to change it arrives.
            orientation = Rotation2.Deg0;
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public final void stop() {
        if (listening) {
            listening = false;
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * orientation is null until an instance has been constructed, so calling this earlier throws a
     * NullPointerException.
     */
    public static int getOrientationDegrees() {
        return orientation.getValue();
    }
}
