/*
 * Forces its height to width divided by the ratio attribute, for example 1080 / 1.5 = 720. A ratio
 * of 0 or less, including the default when the attribute is absent, leaves the height spec
 * unchanged.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallevio.baselib.R;

public class RatioFrameLayout extends FrameLayout
{

	private final float ratio;

	public RatioFrameLayout(Context context)
	{
		this(context, null);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageRatioLayout);
		ratio = array.getFloat(R.styleable.ImageRatioLayout_ratio, 0);
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int meassureHeight = heightMeasureSpec;
		if(ratio > 0)
		{
		    int meassureWidth;
			meassureWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The width spec's size is read whatever its mode. The EXACTLY height makes
			// FrameLayout use this height instead of the incoming spec.
			meassureHeight = MeasureSpec.makeMeasureSpec((int) (meassureWidth / ratio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, meassureHeight);
	}

}
