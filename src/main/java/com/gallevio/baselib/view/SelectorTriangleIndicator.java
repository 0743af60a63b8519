/*
 * View that draws a solid white, anti-aliased triangle pointing down, with its base along the top
 * edge and its apex at the bottom centre. onMeasure stores the size, and onDraw uses it to rebuild
 * the path on every frame.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SelectorTriangleIndicator extends View {
    private int width, height;

    private Path path;
    private int angle;
    private Paint paint;

    public SelectorTriangleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorTriangleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //init params
    private void init() {
        this.angle = 180;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only AT_MOST and EXACTLY widths update the stored size, and in that case the height spec
        // size is taken whatever its mode. Under UNSPECIFIED the previous values are kept, which
        // are 0 at first.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40x20 view the vertices are (0,0), (40,0) and (20,20); integer division places the
        // apex at 20.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width/2, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
