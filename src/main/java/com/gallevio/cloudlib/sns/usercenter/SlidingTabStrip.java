/*
 * Lays out tab views in a row and draws under them a colored indicator for the selected tab plus a
 * border along the bottom edge. SlidingTabLayout owns the strip, adds the tab views and pushes the
 * current page and scroll fraction through setSelection, which stores them and triggers a redraw.
 * onDraw then places the indicator between the current and next tab by that fraction, blending
 * their colors when they differ. Indicator colors come from a custom PositionMapper when one is
 * set, otherwise from the default ArrayPositionMapper.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.gallevio.cloudlib.R;

/**
 * Tab container that draws the selected-tab indicator and the bottom border.
 */
public class SlidingTabStrip extends LinearLayout {

	private final int mBottomBorderThickness;
	private final Paint mBottomBorderPaint;
    private final int mBottomBorderColor;

	private final int mSelectedIndicatorThickness;
	private final Paint mSelectedIndicatorPaint;
	
	private final ArrayPositionMapper mDefaultTabColorizer;

	private int mSelectedPosition;
	private float mSelectionOffset;

	private PositionMapper mCustomTabColorizer;

	public SlidingTabStrip(Context context) {
		this(context, null);
	}

	public SlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A LinearLayout skips onDraw by default as a ViewGroup, so without this the indicator and
		// border would never be painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary,	outValue, true);
        final int themeForegroundColor =outValue.data;
		// The border uses the theme's colorPrimary channels with alpha forced to 0x26, about 15
		// percent opacity.
		mBottomBorderColor = Color.argb(0x26,Color.red(themeForegroundColor),Color.green(themeForegroundColor),Color.blue(themeForegroundColor));
        
		mDefaultTabColorizer = new ArrayPositionMapper();
		mDefaultTabColorizer.setValues(new int[]{0xff33b5e5});
		// Zero times density is 0, so the border rectangle runs from height to height and has no
		// visible area.
		mBottomBorderThickness = (int) (0 * density);
		mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);
		mSelectedIndicatorThickness = (int) (3 * density);
		mSelectedIndicatorPaint = new Paint();
	}

	void setCustomTabColorizer(PositionMapper customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setValues(colors);
		invalidate();
	}

	final void setSelection(int position, float positionOffset) {
		mSelectedPosition = position;
		// onDraw reads the offset as the fraction of the way from this tab toward the next one, 0
		// meaning the indicator sits fully under this tab.
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final PositionMapper colorizer = mCustomTabColorizer != null? mCustomTabColorizer : mDefaultTabColorizer;

		// Thick colored underline below the current selection
		if (childCount > 0) {
            int thickness = mSelectedIndicatorThickness;
			// mSelectedPosition is not range-checked; it must be below childCount, or getChildAt
			// returns null and the next line throws.
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colorizer.mapPosition(mSelectedPosition);

            int padding = 0;
            if (mSelectionOffset > 0.f && mSelectedPosition < (childCount - 1)) {
				int nextColor = colorizer.mapPosition(mSelectedPosition + 1);
				if (color != nextColor) {
					// The next color is passed first, so at offset 0.25 the result is 25 percent
					// next color and 75 percent current color.
					color = blendColors(nextColor, color, mSelectionOffset);
				}
				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(mSelectedPosition + 1);
				// Edges are interpolated linearly: with the current tab's left at 0, the next at
				// 200 and an offset of 0.25, left becomes 50.
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}

			mSelectedIndicatorPaint.setColor(color);
            int width = right - left;
            // Each side is inset by half the width divided by the tab count; a 200 px span over 4
            // tabs gives 200/2/4 = 25 px per side, leaving 150 px drawn.
            padding = (width > 0) ? ((width/2)/childCount) : 0;


            // The indicator fills the bottom mSelectedIndicatorThickness pixels of the strip, 3 dp
            // as set in the constructor.
            canvas.drawRect(left+padding, height - thickness, right-padding, height, mSelectedIndicatorPaint);
		}

        // Underline along the entire bottom edge
		mBottomBorderPaint.setColor(mBottomBorderColor);
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);

	}

	/**
	 * Blend {@code color1} and {@code color2} using the given ratio.
	 * 
	 * @param ratio
	 *            of which to blend. 1.0 will return {@code color1}, 0.5 will
	 *            give an even blend, 0.0 will return {@code color2}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		// Color.rgb yields a fully opaque color, so any alpha in the inputs is dropped, and each
		// float channel is truncated toward zero.
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
