/*
 * Draws a horizontal recording progress bar that, while not idle, redraws itself each frame. It
 * measures time since startTime against a 30 second duration and reports the elapsed length in
 * whole seconds.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CameraProgressBar extends View {

    private final int backgroundColor = Color.parseColor("#4C000000");
    private final int progressColor = Color.parseColor("#34E8A9");
    private boolean idle = true;
    private long durationMs;
    private long startTime;
    private long elapsed = 0;
    private float progress;
    private CameraCallback finishListener;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint;
    
    private static final String TAG = CameraProgressBar.class.getSimpleName();
    
    public CameraProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));

        // The default length is 30000 ms, so the marker line drawn at one tenth of the width sits
        // at the 3000 ms point.
        durationMs = 30000L;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // While idle nothing is drawn and no further redraw is requested.
        if (idle) {
            return;
        }

        int w = getWidth();
        int h = getHeight();

        fillPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, w, h, fillPaint);
        fillPaint.setColor(progressColor);
        // Draws the progress computed on the previous frame, so the fill lags the clock by one
        // frame.
        canvas.drawRect(0, 0, (int)(progress * w), h, fillPaint);
        canvas.drawLine(w/10f, 0f, w/10f, h, strokePaint);

        elapsed = SystemClock.uptimeMillis() - startTime;
        // Example: 15000 ms elapsed gives 0.5, a fill of half the width.
        progress = elapsed * 1f / durationMs;
        // keep redrawing until the recording duration is reached
        if (Float.compare(progress,1.0f) <= 0) {
            invalidate();
        }
    }

    public void setOnRecordFinishLiestenr(CameraCallback l) {
        finishListener = l;
    }
    public int getRecordLength() {
        // Example: progress 0.5 gives 0.5 * 30000 / 1000 = 15 seconds; the cast truncates, so 14.9
        // becomes 14.
        return (int) (progress * durationMs / 1000f);
    }
}
