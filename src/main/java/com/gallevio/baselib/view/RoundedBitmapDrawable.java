/*
 * Draws a bitmap into its bounds, placed by gravity and optionally clipped to a rounded rectangle.
 * The constructor scales the bitmap's size to the display density and prepares a clamped
 * BitmapShader. setCornerRadius attaches that shader to the paint only for a radius above zero.
 * draw then fills a round rect through the shader, or otherwise draws the bitmap directly. The
 * destination rectangle and the shader matrix are recomputed on the first draw after the bounds
 * change.
 */
package com.gallevio.baselib.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 * A {@link Drawable} that draws a bitmap with rounded corners.
 */
public final class RoundedBitmapDrawable extends Drawable {

    Bitmap bitmap;
    /**
     * Stays at the framework default density when no Resources are given.
     */
    private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
    /* package */int bitmapWidth;
    /* package */int bitmapHeight;
    private int gravity = Gravity.FILL;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private BitmapShader shader;
    private float cornerRadius;
    final Rect destRect = new Rect();
    final RectF destRectF = new RectF();
    /**
     * Set false once a draw has placed the bitmap inside the current bounds.
     */
    private boolean rebuildPending = true;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        }

        this.bitmap = bitmap;
        if (this.bitmap != null) {
            // The intrinsic size is the bitmap size scaled to targetDensity; a null bitmap gives
            // -1, which Drawable treats as having no intrinsic size.
            this.bitmapWidth = this.bitmap.getScaledWidth(targetDensity);
            this.bitmapHeight = this.bitmap.getScaledHeight(targetDensity);

            // CLAMP repeats the edge pixels, so any area outside the mapped bitmap shows its
            // border colours rather than a tiled copy.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            this.bitmapWidth = this.bitmapHeight = -1;
        }

    }

    /**
     * Enables or disables anti-aliasing for this drawable.
     *
     * @param aa True to enable anti-aliasing, false to disable it
     *
     * @see #setCornerRadius(float)
     */
    public final void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
        invalidateSelf();
    }

    /**
     * @see android.graphics.Paint#setFilterBitmap(boolean)
     */
    @Override
    public final void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public final void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            if (rebuildPending) {
                // With the default Gravity.FILL the destination is the whole bounds; layout
                // direction 0 resolves START and END as left-to-right.
                GravityCompat.apply(gravity, bitmapWidth, bitmapHeight, getBounds(), destRect, 0);
                this.destRectF.set(destRect);

                if (shader != null) {
                    // Maps bitmap pixels onto the destination: a 200x100 bitmap in a 400x300 rect
                    // is scaled by 2 and 3, then shifted to the rect's top-left.
                    Matrix shaderMatrix = new Matrix();
                    shaderMatrix.setScale(destRectF.width() / bitmap.getWidth(),
                            destRectF.height() / bitmap.getHeight());
                    shaderMatrix.postTranslate(destRectF.left, destRectF.top);
                    shader.setLocalMatrix(shaderMatrix);
                }

                // Cleared only here and set again by onBoundsChange, so repeated draws skip this
                // work.
                rebuildPending = false;
            }

            final Paint paint = this.paint;
            // No shader means the corner radius is zero or less, so a plain scaled bitmap draw is
            // used.
            if (paint.getShader() == null) {
                canvas.drawBitmap(bitmap, null, destRect, paint);
            } else {
                canvas.drawRoundRect(this.destRectF, cornerRadius, cornerRadius, paint);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Forces draw to recompute destRect and the shader matrix for the new bounds.
        rebuildPending = true;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Skips invalidation when the alpha is unchanged.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public final int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    /**
     * Set the corner radius (in pixels) for this drawable.
     */
    public final void setCornerRadius(float cornerRadius) {
        // The radius is stored in every case; only the choice of shader depends on its sign.
        if (isPositive(cornerRadius)) {
            paint.setShader(shader);
        } else {
            paint.setShader(null);
        }

        this.cornerRadius = cornerRadius;
    }

    private static boolean isPositive(float v) {
        // Float.compare orders NaN above all values, so NaN counts as positive, while 0.0f and
        // -0.0f do not.
        return Float.compare(v, 0.0f) > 0;
    }

    @Override
    public final int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public final int getOpacity() {
        // Any gravity other than FILL may leave parts of the bounds undrawn, so the drawable is
        // reported translucent.
        if (gravity != Gravity.FILL) {
            return PixelFormat.TRANSLUCENT;
        }

        // Opaque only with a present bitmap without alpha, full paint alpha and square corners.
        if (bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255 || isPositive(cornerRadius)) {
            return PixelFormat.TRANSLUCENT;
        }

        return PixelFormat.OPAQUE;
    }
}
