/*
 * Receives each beauty slider's new value and whether the user moved it, with one method per
 * slider.
 */
package com.gallevio.imagelib.filter;

public interface BeautyParamListener {
    void onSmoothingChanged(int progress, boolean fromUser);
    void onBigEyesChanged(int progress, boolean fromUser);
    void onThinFaceChanged(int progress, boolean fromUser);
    void onLightenChanged(int progress, boolean fromUser);
}
