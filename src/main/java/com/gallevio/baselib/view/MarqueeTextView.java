/*
 * Keeps TextView's marquee scrolling running without real focus by reporting the view as focused
 * at all times; the three constructors only pass their arguments to TextView.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A MarqueeTextView which imitating TextView's focused status. For working
 * Marquee effect.
 */
public class MarqueeTextView extends TextView 
{
	public MarqueeTextView(Context context) 
	{
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}


	public MarqueeTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}



	@Override
	public boolean isFocused() 
	{
		// Returning true unconditionally means every caller of isFocused, including TextView's own
		// marquee checks, treats this view as focused even while another view holds focus.
		return true;
	}
}
