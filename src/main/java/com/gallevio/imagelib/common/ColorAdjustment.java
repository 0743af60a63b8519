/*
 * Holds the four adjustment values: brightness and saturation as public fields, contrast and hue
 * behind getters and setters.
 */
package com.gallevio.imagelib.common;

/**
 * A colour adjustment as offsets from the unchanged picture: brightness -150..150, contrast and
 * saturation -100..100, hue -180..180 degrees.
 */
public class ColorAdjustment {
    public int brightness;
    public int saturation;
    private int contrast;
    private int hue;

    public ColorAdjustment() {
    }

    /**
     * Arguments come in brightness, contrast, saturation, hue order, which differs from the field
     * order.
     */
    public ColorAdjustment(int brightness, int contrast, int saturation, int hue) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }
}
