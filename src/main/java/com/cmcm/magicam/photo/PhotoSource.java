/*
 * Serves one image file to the image library's filter pipeline as bitmaps at requested sizes. The
 * constructor fixes the activity, the path, the size list and two flags. getBitmap decodes the
 * file near the target size, rescales it so the chosen side equals the target, and may then stamp
 * a watermark. A watermark is added when the WATER_MARK flag is set in preferences named after the
 * app package and noWatermark was not passed. The save path comes from SavePathUtil.
 */
package com.cmcm.magicam.photo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.magicam.bitmap.BitmapPool;
import com.cmcm.magicam.bitmap.ImageConfig;
import com.cmcm.magicam.storage.SavePathUtil;
import com.gallevio.imagelib.common.BitmapFiles;
import com.gallevio.imagelib.common.BitmapUtils;
import com.gallevio.imagelib.filter.ImageSource;

/*
 * 图片数据源
 * */
public final class PhotoSource implements ImageSource {

    private final String imagePath;
    private final Integer[] sizes;
    private final boolean keepOriginal;
    private final Activity activity;
    private boolean noWatermark;

    public PhotoSource(Activity activity, Integer[] sizes, String imagePath, boolean keepOriginal, boolean noWatermark) {
        this.imagePath = imagePath;
        this.sizes = sizes;
        this.activity = activity;
        this.keepOriginal = keepOriginal;
        this.noWatermark = noWatermark;
    }

    @Override
    public final Integer[] getSizes() {
        return this.sizes;
    }

    @Override
    public final Bitmap getBitmap(final int targetsize) {
        Bitmap bitmap;
        Bitmap srcBitmap;
        srcBitmap = BitmapFiles.decodeFile(activity, imagePath,targetsize, -1);
        int maxlength = 0;
        if (srcBitmap != null) {
            int h = srcBitmap.getHeight();
            int w = srcBitmap.getWidth();
            int minlength = Math.min(h, w);
            maxlength = Math.max(h, w);
            // rate scales the short side to targetsize; for example, a 3000x2000 decode with
            // target 1024 gives rate 0.512 and a long side of 1536, which is below 4096.
            float rate = targetsize / (float) minlength;
            // scale by the short side unless the long side would reach 4096
            if (!(maxlength * rate >= 4096)) {
                // For 8000x1000 with target 1024 the long side would be 8192, so maxlength keeps
                // 8000 and the long side is scaled to the target instead, giving 1024x128.
                maxlength = minlength;
            }
        }
        // A null decode leaves maxlength at 0 and skips scaling, and if the chosen side already
        // equals targetsize the decoded bitmap is returned as it is.
        if (srcBitmap != null && maxlength != targetsize) {
            float rate = targetsize / (float) maxlength;

            BitmapPool.getInstance();
            // The int casts truncate toward zero, so a fractional width or height loses its
            // fraction.
            bitmap = BitmapPool.createBitmap((int) (srcBitmap.getWidth() * rate),
                    (int) (srcBitmap.getHeight() * rate),
                    ImageConfig.DEFAULT
            );

            // If the pool cannot supply a bitmap, the unscaled decode is used instead.
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.postScale(rate, rate);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(srcBitmap, matrix, paint);
                // The source is recycled as soon as it has been drawn, so only the scaled copy
                // remains usable.
                srcBitmap.recycle();
            } else {
                bitmap = srcBitmap;
            }
            // After this block bitmap holds either the scaled copy, with the source recycled, or
            // the source itself.
            if (bitmap != null && !bitmap.isRecycled() && bitmap != srcBitmap) {
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            } else {
                bitmap = srcBitmap;
            }
        } else {
            bitmap = srcBitmap;
        }
        if (srcBitmap != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), 0);
            // The constructor flag and the stored preference must both allow it before a watermark
            // is added.
            if (!noWatermark && sharedPreferences.getBoolean("WATER_MARK", false)) {
                Bitmap bitmap1 = BitmapUtils.addWatermark(activity, bitmap);
                // The unmarked bitmap is recycled only when a live watermarked bitmap came back;
                // otherwise the unmarked one is returned.
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            }
        }
        return bitmap;
    }

    @Override
    public final boolean isKeepOriginal() {
        return keepOriginal;
    }

    @Override
    public final String getSavePath() {
        return SavePathUtil.getSavePath(activity);
    }

    @Override
    public final boolean isWatermarkEnabled() {
        // Reports the stored preference alone and does not reflect the noWatermark flag that
        // getBitmap also checks.
        return activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean("WATER_MARK", false);
    }
}
