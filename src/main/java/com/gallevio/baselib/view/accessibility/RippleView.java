/*
 * Draws two independent layers over the whole view. With highlight on, it draws a blue rectangle
 * at half the given alpha. With ripple on, it draws a white circle centred in the view whose size
 * and fading follow the progress fraction. Each setter stores its value and calls invalidate, so
 * an animation drives the view by calling the setters repeatedly while onDraw paints the latest
 * state.
 */
package com.gallevio.baselib.view.accessibility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tutorial highlight of a list row: a translucent fill whose alpha is set by setHlAlpha, and a
 * ripple circle that grows from the centre with setFraction (0 to 1).
 */
public class RippleView extends View {
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean highlightEnabled;
    private boolean rippleEnabled;
    private int hlAlpha;
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        highlightPaint.setColor(Color.rgb(0x4a, 0x90, 0xe2));
        ripplePaint.setColor(Color.WHITE);
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        invalidate();
    }

    public void setRippleEnabled(boolean enabled) {
        rippleEnabled = enabled;
        invalidate();
    }

    /** Highlight alpha, 0..255. */
    public void setHlAlpha(int alpha) {
        hlAlpha = alpha;
        invalidate();
    }

    /** Ripple progress, 0..1. */
    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightEnabled) {
            // Integer halving caps the fill at half opacity: 255 gives 127, and 1 gives 0.
            highlightPaint.setAlpha(hlAlpha / 2);
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
        // Skipping fraction 0 avoids drawing a zero-radius circle at full alpha.
        if (rippleEnabled && fraction > 0) {
            // Half the diagonal, so at fraction 1 the circle reaches the corners. For example,
            // 200x100 gives hypot(100, 50) ≈ 111.8.
            final float maxRadius = (float) Math.hypot(getWidth() / 2f, getHeight() / 2f);
            // Alpha falls linearly as the ripple grows: 128 at the start, 96 at 0.25, and 0 at
            // fraction 1.
            ripplePaint.setAlpha((int) (128 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, ripplePaint);
        }
    }
}
