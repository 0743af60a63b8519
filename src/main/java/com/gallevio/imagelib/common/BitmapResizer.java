package com.gallevio.imagelib.common;

import android.graphics.Bitmap;

/**
 * Scales a bitmap so that its shorter side has a given length.
 */
public final class BitmapResizer {
    private BitmapResizer() {
    }

    /** Unchanged when null or already that size; otherwise the source is recycled. */
    public static Bitmap scaleToMinSide(Bitmap bitmap, int minSide) {
        if (bitmap == null || minSide <= 0) {
            return bitmap;
        }
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shorter == minSide) {
            return bitmap;
        }
        float ratio = minSide / (float) shorter;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
