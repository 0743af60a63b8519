/*
 * Sizes an image view to the full height it is offered, with a width that keeps the drawable's
 * aspect ratio.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FitHeightScaleImageView extends ImageView {
    public FitHeightScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitHeightScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    /**
     * With no drawable it measures 0x0. A 400x200 drawable at height 300 gets width 600. Without
     * intrinsic sizes the width uses integer math: height 100 gives 120000 / 627 = 191. Any
     * exception falls back to default measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                    setMeasuredDimension(drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
                else
                    setMeasuredDimension((int)(float)(height * 1200 / 627), height);
            }
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
