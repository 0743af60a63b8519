package com.cmcm.magicam.bitmap;

import android.graphics.Bitmap;

/**
 * Makes the app's working bitmaps; null when memory runs out.
 */
public final class BitmapPool {
    private static final BitmapPool instance = new BitmapPool();

    private BitmapPool() {
    }

    public static BitmapPool getInstance() {
        return instance;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            // Bitmap.createBitmap rejects a width or height of zero or less, so each side is
            // clamped to at least 1 (0 by 300 gives 1 by 300); callers must handle the null
            // returned on OutOfMemoryError.
            return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
