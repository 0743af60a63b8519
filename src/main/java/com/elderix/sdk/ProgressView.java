/*
 * Grey bar that fills from the left in proportion to a 0 to 100 progress value; the web client and
 * its fade listener drive it during page loads.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

final class ProgressView extends View {
    final AdWebDialog owner;

    private final float maxProgress;
    private Paint paint;
    private int progress;

    public ProgressView(final AdWebDialog owner, final Context context) {
        super(context);
        this.paint = null;
        this.owner = owner;
        this.maxProgress = 100.0f;
        this.progress = 0;

        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#7d7d7d"));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public final void setProgress(final int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Fill width is width times progress / 100 in float, e.g. 40 on a 300 px view fills 0 to
        // 120 px; integer division would give zero below 100.
        canvas.drawRect(0, 0, (int) (getWidth() * (this.progress / 100.0f)), getHeight(),
                this.paint);
    }

}
