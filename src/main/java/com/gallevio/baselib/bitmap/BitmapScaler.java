/*
 * A stateless singleton that resizes bitmaps through a scaling Matrix. It also draws a resource
 * into a bitmap whose longer side is fitted to a given length, decoding the resource directly or
 * rendering it as a drawable when decoding yields nothing.
 */
package com.gallevio.baselib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Scales bitmaps and loads resources at a size.
 */
public final class BitmapScaler {
    private static final BitmapScaler instance = new BitmapScaler();

    private BitmapScaler() {
    }

    public static BitmapScaler getInstance() {
        return instance;
    }

    /** The bitmap scaled by ratio on both axes; the source is recycled when asked. */
    public Bitmap scale(Bitmap src, float ratio, boolean recycle) {
        return scale(src, ratio, ratio, recycle);
    }

    public Bitmap scale(Bitmap src, float ratioX, float ratioY, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratioX, ratioY);
        // Filtering is on for smoother results; createBitmap may hand back src itself when nothing
        // changes, hence the check before recycling.
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }

    /** A resource (bitmap or drawable) drawn so that its longer side is about maxLength. */
    public Bitmap loadScaledResource(Context context, int resId, float maxLength) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // Shapes and other drawables can report -1 for an intrinsic size, so at least 1 pixel
            // is used.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        float longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 200x100 bitmap with maxLength 50 scales by 0.25 to 50x25, and the unscaled
        // bitmap is recycled.
        return longer == maxLength ? bitmap : scale(bitmap, maxLength / longer, true);
    }
}
