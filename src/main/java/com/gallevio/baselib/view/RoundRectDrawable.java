/*
 * Drawable that fills a rounded rectangle in one colour, using a Paint that filters and dithers.
 * Its placement comes from Gravity.FILL applied to the bounds and the intrinsic size, and it is
 * recomputed lazily: onBoundsChange only marks the cached rectangle dirty, and the next draw
 * rebuilds it. The one-argument constructor reports -1 as intrinsic width and height. Colour
 * filter, anti-alias and dither changes go to the paint and invalidate.
 */
package com.gallevio.baselib.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.view.Gravity;

public final class RoundRectDrawable extends Drawable {
    private int gravity = Gravity.FILL;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    final Rect destRect = new Rect();
    final RectF roundRect = new RectF();
    /**
     * Starts true so the first draw computes roundRect.
     */
    private boolean boundsDirty = true;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private float radius;

    public RoundRectDrawable(int color, int width, int height) {
        paint.setColor(color);
        intrinsicWidth = width;
        intrinsicHeight = height;
    }

    public RoundRectDrawable(int color) {
        this(color, -1, -1);
    }

    public final void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
        invalidateSelf();
    }

    public final void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    public final void draw(Canvas canvas) {
        // Placement is worked out on the first draw after a bounds change and cached in roundRect.
        if (boundsDirty) {
            // With Gravity.FILL the destination fills the container, so bounds (0,0,100,40) give
            // destRect (0,0,100,40) whatever the intrinsic size.
            GravityCompat.apply(gravity, intrinsicWidth, intrinsicHeight, getBounds(), destRect, 0);
            roundRect.set(destRect);
            boundsDirty = false;
        }
        canvas.drawRoundRect(roundRect, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        boundsDirty = true;
    }

    public final void setAlpha(int alpha) {
        // Alpha changes are ignored.
    }

    public final int getAlpha() {
        return paint.getAlpha();
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public final ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    public final void setRadius(float radius) {
        // Only stored; the value is read by the next draw and by getOpacity.
        this.radius = radius;
    }

    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    public final int getOpacity() {
        // Opaque only when a full-bounds fill has square corners and a fully opaque paint, since
        // any radius above 0 leaves the corner pixels uncovered.
        return gravity == Gravity.FILL && radius <= 0 && paint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
