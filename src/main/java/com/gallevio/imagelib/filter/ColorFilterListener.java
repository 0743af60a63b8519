package com.gallevio.imagelib.filter;

/**
 * The screen that applies colour adjustments: lightness 0..300, contrast and saturation 0..200,
 * hue 0..360 (the neutral value is the middle).
 */
public interface ColorFilterListener {
    /** While true, slider and button changes are ignored. */
    boolean isProcessing();

    void onLightnessChanged(int value);

    void onContrastChanged(int value);

    void onSaturationChanged(int value);

    void onHueChanged(int value);

    void onAdjustTypeSelected(AdjustType type);

    void onRestore();
}
