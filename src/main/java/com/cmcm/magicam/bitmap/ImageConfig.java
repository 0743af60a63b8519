package com.cmcm.magicam.bitmap;

import android.graphics.Bitmap;

/**
 * Pixel formats of the pictures the app makes.
 */
public final class ImageConfig {
    public static final Bitmap.Config DEFAULT = Bitmap.Config.ARGB_8888;

    private ImageConfig() {
    }
}
