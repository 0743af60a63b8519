/*
 * Fills a triangle whose base runs along the bottom edge and whose apex sits at the top centre. It
 * uses an anti-aliased fixed default colour until setColor replaces it and forces a redraw.
 */
package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
    private final Paint paint = new Paint (Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Path path = new Path ();

    public TriangleView (Context context, AttributeSet attrs) {
        super (context, attrs);

        paint.setColor (0xff1ebbd1);
        paint.setStyle (Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias (true);

        path.setFillType (Path.FillType.EVEN_ODD);
    }

    public void setColor (int color) {
        paint.setColor (color);
        invalidate ();
    }

    @Override
    protected void onDraw (Canvas canvas) {
        int width = getWidth ();
        int height = getHeight ();

        // The path is rebuilt from the current size on every draw, so resizing needs no extra
        // work. For a 25 px wide view, integer division puts the apex at x 12.
        path.reset ();
        path.moveTo (0, height);
        path.lineTo (width, height);
        path.lineTo (width / 2, 0);
        path.lineTo (0, height);
        path.close ();
        canvas.drawPath (path, paint);
    }
}
