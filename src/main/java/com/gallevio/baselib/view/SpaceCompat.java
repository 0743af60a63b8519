/*
 * Blank spacer view: it switches itself to INVISIBLE if created VISIBLE, draws nothing, and
 * measures to its suggested minimum size within the parent's limits.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SpaceCompat extends View {

    public SpaceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    public SpaceCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceCompat(Context context) {
        this(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * With default 10, AT_MOST 5 gives 5, EXACTLY 50 gives 50, and UNSPECIFIED keeps 10.
     */
    private static int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measureHeight = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
