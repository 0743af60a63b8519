package com.gallevio.imagelib.freecrop;

import android.graphics.Matrix;

/**
 * The crop box's image transform. The image matrix holds the user's moves (rotate, scale,
 * translate, in the view's unscaled space); the display matrix maps that space to the screen
 * (scaleX, scaleY); the touch matrix maps screen touches back into it.
 */
public class CropTransformer {

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    private final Matrix imageMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Matrix touchMatrix = new Matrix();
    private final float[] values = new float[9];

    public void setDisplayScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        displayMatrix.setScale(scaleX, scaleY);
        displayMatrix.invert(touchMatrix);
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public Matrix getTouchMatrix() {
        return touchMatrix;
    }

    /** The image matrix's scale, whatever its rotation. */
    public float getScale() {
        imageMatrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float skew = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + skew * skew);
    }

    public void rotate(float degrees, float px, float py) {
        imageMatrix.postRotate(degrees, px, py);
    }

    public void scale(float sx, float sy, float px, float py) {
        imageMatrix.postScale(sx, sy, px, py);
    }

    public void translate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
    }
}
