package com.gallevio.baselib.image;

import android.graphics.Bitmap;

/**
 * Memory size of bitmaps, used to weigh entries in bitmap caches.
 */
public final class BitmapSizes {

    private BitmapSizes() {
    }

    /**
     * Returns the number of bytes the bitmap's pixels take.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
