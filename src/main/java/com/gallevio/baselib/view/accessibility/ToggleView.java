/*
 * Draws a switch as a rounded track and a round thumb, with the thumb position and both colours
 * taken from coef. startToggle allows animation and sets coef to 0, setCoef then moves the thumb,
 * and resetToggle blocks further setCoef calls and returns the switch to off. Every state change
 * invalidates the view, so onDraw always paints the latest coef.
 */
package com.gallevio.baselib.view.accessibility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn for the tutorial. Between startToggle and resetToggle, setCoef (0 to 1) slides the
 * thumb from off to on; resetToggle puts it back to off.
 */
public class ToggleView extends View {
    private static final int COLOR_OFF = Color.rgb(0xbd, 0xbd, 0xbd);
    private static final int COLOR_ON = Color.rgb(0x4c, 0xaf, 0x50);
    private static final int THUMB_OFF = Color.rgb(0x75, 0x75, 0x75);
    private static final int THUMB_ON = Color.rgb(0x2e, 0x7d, 0x32);

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private boolean toggling;
    private float coef;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startToggle() {
        toggling = true;
        coef = 0f;
        invalidate();
    }

    public void setCoef(float coef) {
        // Calls made before startToggle or after resetToggle are ignored, so a late animation
        // frame cannot move a switch that has been reset.
        if (toggling) {
            this.coef = coef;
            invalidate();
        }
    }

    public void resetToggle() {
        toggling = false;
        coef = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float h = getHeight();
        final float w = getWidth();
        // Nothing is drawn before layout gives the view a size.
        if (w <= 0 || h <= 0) {
            return;
        }
        final float radius = h / 2f;
        // The colours snap at the halfway point instead of blending: coef 0.49 draws the off
        // colours and 0.5 draws the on colours.
        trackPaint.setColor(coef < 0.5f ? COLOR_OFF : COLOR_ON);
        thumbPaint.setColor(coef < 0.5f ? THUMB_OFF : THUMB_ON);
        // The track fills the middle half of the height, and its corner radius of h/4 makes the
        // ends round.
        trackRect.set(0, h / 4f, w, h * 3f / 4f);
        canvas.drawRoundRect(trackRect, h / 4f, h / 4f, trackPaint);
        // The thumb's centre moves from radius to w - radius. For example, w = 100 and h = 40 give
        // radius 20 and cx = 20 + 60 × coef, which is 50 at coef 0.5.
        final float cx = radius + (w - 2 * radius) * coef;
        canvas.drawCircle(cx, radius, radius, thumbPaint);
    }
}
