package com.gallevio.imagelib.filter;

import android.graphics.Bitmap;

/**
 * A picture to be filtered and saved: the sizes it can be had at, the picture at a size, and its
 * save settings. Some sources name the same members otherwise (getLevels for getSizes,
 * getScaledBitmap for getBitmap, hasWatermarkPref for isWatermarkEnabled): each pair answers alike.
 */
public interface ImageSource {
    default Integer[] getSizes() {
        return getLevels();
    }

    default Integer[] getLevels() {
        return getSizes();
    }

    default Bitmap getBitmap(int size) {
        return getScaledBitmap(size);
    }

    default Bitmap getScaledBitmap(int size) {
        return getBitmap(size);
    }

    default boolean isWatermarkEnabled() {
        return hasWatermarkPref();
    }

    default boolean hasWatermarkPref() {
        return isWatermarkEnabled();
    }

    /** Whether the original picture is kept beside the filtered one. */
    default boolean isKeepOriginal() {
        return false;
    }

    /** Whether the source may be used now. */
    default boolean isEnabled() {
        return true;
    }

    /** The folder the result is saved to; null for the default one. */
    default String getSavePath() {
        return null;
    }

    /** The key results of this source are cached under; null for none. */
    default String getCacheKey() {
        return null;
    }
}
