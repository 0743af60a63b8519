/*
 * Clips every child of this layout to the oval that fits its current bounds; the path is rebuilt
 * on each draw, so size changes take effect at once.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose children are drawn inside the circle (oval) of its bounds. */
public class CornerLayout extends RelativeLayout {
    private final Path clip = new Path();

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clip.reset();
        clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Saving and restoring keeps the oval clip from applying to drawing done after the
        // children.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
