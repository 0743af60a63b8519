/*
 * Draws a pie-style progress disc in a square as wide as the view. A red wedge starts at twelve
 * o'clock and sweeps clockwise over the progress percentage, and a grey wedge fills the rest;
 * setProgress invalidates so the disc repaints.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int progress = 16;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int bounds = getWidth();

        Paint bgPaint = new Paint();
        Paint fgPaint = new Paint();

        // Percent to degrees: the initial 16 gives 0.16 × 360 = 57.6, rounded to 58.
        int angle = Math.round((progress / 100f) * 360f);

        fgPaint.setColor(Color.rgb(0xb5, 0xb5, 0xb5));

        bgPaint.setColor(Color.rgb(0xff, 0x53, 0x53));
        canvas.drawArc(new RectF(0, 0, bounds, bounds), -90, angle, true, bgPaint);
        // A sweep of angle - 360 runs counter-clockwise from the top, so at 58 the grey wedge
        // covers the other 302 degrees.
        canvas.drawArc(new RectF(0, 0, bounds, bounds), -90, angle - 360, true, fgPaint);
    }
}
