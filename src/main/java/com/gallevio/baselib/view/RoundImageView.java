/*
 * Wraps every bitmap set on it in a RoundedBitmapDrawable with antialiasing. A negative
 * cornerRadius (default -1) uses half the bitmap width, for example 100 for a 200px bitmap.
 * setCornerRadius affects only later setImageBitmap calls.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView
{

	public int cornerRadius = -1;

	public RoundImageView(Context context)
	{
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(getResources(), bitmap);
		drawable.setCornerRadius(cornerRadius < 0 ? bitmap.getWidth() / 2 : cornerRadius);
		drawable.setAntiAlias(true);
		setImageDrawable(drawable);
	}

	public void setCornerRadius(int r)
	{
		cornerRadius = r;
	}
}
