/*
 * Image source that scales a held bitmap to a requested height and, when a shared-preference flag
 * is on and this instance was not told to skip it, stamps a watermark on the result. The levels
 * and enabled flag come straight from the constructor, and the cache key comes from the library
 * singleton.
 */
package com.gallevio.imagelib.filter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gallevio.imagelib.ImageLibrary;
import com.gallevio.imagelib.common.BitmapUtils;

public final class WatermarkImageSource implements ImageSource {

    private final Activity activity;
    private final Integer[] levels;
    private final boolean enabled;
    private Bitmap bitmap;
    private boolean skipWatermark;

    public WatermarkImageSource(Activity act, Integer[] imagelevel, Bitmap bitmap, boolean enabled, boolean skipWatermark) {
        this.bitmap = bitmap;
        levels = imagelevel;
        activity = act;
        this.enabled = enabled;
        this.skipWatermark = skipWatermark;
    }

    @Override
    public Integer[] getLevels() {
        return levels;
    }

    @Override
    public Bitmap getScaledBitmap(int level) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = null;
        // One height-based factor on both axes keeps the aspect ratio, e.g. a 2000x1000 bitmap at
        // level 500 gives scale 0.5 and a 1000x500 result.
        float scale = (float) level / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (scaled == null) {
            return null;
        }

        // The file is named after the package, the same one
        // hasWatermarkPref reads.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // A watermark is added only when skipWatermark is false and WATER_MARK is true; a missing
        // flag counts as false.
        if (!skipWatermark && prefs.getBoolean("WATER_MARK", false)) {
            Bitmap watermark = BitmapUtils.addWatermark(activity, scaled);
            // If addWatermark returns null or a recycled bitmap, the scaled copy is returned
            // without a watermark.
            if (watermark != null && !watermark.isRecycled()) {
                // createBitmap can return the source object itself, for example when level equals
                // the height, so the held bitmap is never recycled here.
                if (scaled != bitmap) {
                    scaled.recycle();
                }
                scaled = watermark;
            }
        }

        return scaled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getCacheKey() {
        return ImageLibrary.getInstance().getCacheKey(activity);
    }

    @Override
    public boolean hasWatermarkPref() {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean("WATER_MARK", false);
    }
}
