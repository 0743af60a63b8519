package com.elderix.sdk.config;

import android.graphics.Bitmap;

/**
 * One decoded bitmap in the BitmapCache, and whether it is a nine-patch.
 */
final class CachedBitmap {
    final BitmapCache owner;
    final boolean ninePatch;
    final Bitmap bitmap;

    CachedBitmap(BitmapCache owner, boolean ninePatch, Bitmap bitmap) {
        this.owner = owner;
        this.ninePatch = ninePatch;
        this.bitmap = bitmap;
    }
}
