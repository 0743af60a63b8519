/*
 * Limits its height by rewriting its own layout params after a size change: when a new height
 * exceeds maxHeight, the params height is set to maxHeight. A value of -1, which every constructor
 * sets, means no limit.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxHeightFrameLayout extends FrameLayout
{

    private int maxHeight;

    public MaxHeightFrameLayout(Context context)
    {
        super(context);
        maxHeight = -1;
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        maxHeight = -1;
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int i)
    {
        super(context, attrs, i);
        maxHeight = -1;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changing the params field does not request a layout by itself, so the capped height only
        // applies at a later layout pass.
        if(maxHeight != -1 && h > maxHeight)
        {
            android.view.ViewGroup.LayoutParams layoutparams = getLayoutParams();
            layoutparams.height = maxHeight;
        }
    }
}
