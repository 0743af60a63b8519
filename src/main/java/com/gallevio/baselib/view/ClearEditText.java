/*
 * Adds a clear button to a text field using the right compound drawable, which has to be a
 * LevelListDrawable. The icon is shown only while the field has focus and holds text, and
 * updateClearIcon is called again on each focus or text change. Touches use level 1 as the pressed
 * look and clear the text when a tap lands on the icon.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearEditText extends EditText  
{ 
	private LevelListDrawable clearDrawable; 
	private float x; 
	private float y; 

	public ClearEditText(Context context) 
	{ 
		super(context);
		init(); 
	} 

	public ClearEditText(Context context, AttributeSet attrs)
	{ 
		super(context, attrs);
		init(); 
	} 

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{ 
		super(context, attrs, defStyle);
		init(); 
	}

	private void init()
	{
		// A right drawable of any other type throws ClassCastException here; with no right
		// drawable the field works as a plain EditText.
		clearDrawable = (LevelListDrawable) getCompoundDrawables()[2]; 
		updateClearIcon (getText()); 
	}
	
	private void updateClearIcon(CharSequence text)
	{ 
		if (clearDrawable != null)
		{ 
			boolean showClearIcon = false; 
			if (isFocused() && text != null && text.length() > 0) 
			{ 
				showClearIcon = true; 
			} 
			// The other three compound drawables are passed back unchanged, and the kept reference
			// is what lets the icon come back after being hidden.
			setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],showClearIcon ? clearDrawable : null,getCompoundDrawables()[3]); 
		} 
	} 

	//-- overrides //
	
	@Override 
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{ 
		super.onFocusChanged(focused, direction, previouslyFocusedRect); 
		updateClearIcon(getText()); 
	} 

	@Override 
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,int lengthAfter) 
	{ 
		super.onTextChanged(text, start, lengthBefore, lengthAfter); 
		updateClearIcon(text); 
	} 

	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		if (clearDrawable != null && isFocused()) 
		{ 
			int wView = getWidth(); 
			int hView = getHeight(); 
			int wDrawable = clearDrawable.getIntrinsicWidth(); 
			int hDrawable = clearDrawable.getIntrinsicHeight(); 
			// The hit area is the rightmost icon-width strip of the view, vertically centred to
			// the icon's intrinsic height.
			int baseline = (hView / 2) - (hDrawable / 2); 
			switch(event.getAction()) 
			{ 
				case MotionEvent.ACTION_DOWN: 
				{
					x = event.getX(); 
					y = event.getY(); 
					if (x > wView - wDrawable && x < wView && y > baseline && y < baseline + hDrawable && clearDrawable.getLevel() != 1) 
					{ 
						// Level 1 gives the pressed look while the finger is down on the icon.
						clearDrawable.setLevel(1); 
					} 
					
				} 
				break; 
				case MotionEvent.ACTION_UP: 
				{
					float upX = event.getX(); 
					float upY = event.getY(); 
					if (clearDrawable.getLevel() != 0) 
					{ 
						clearDrawable.setLevel(0); 
					} 
					// Moved too far since ACTION_DOWN: not a tap on the clear icon
					if (Math.abs(upX - x) > wDrawable || Math.abs(upY - y) > hDrawable) 
						return super.onTouchEvent(event); 
					// The text is cleared only when the release also lands inside the icon area;
					// the event then still goes to the superclass.
					if (upX > wView - wDrawable && upX < wView && upY > baseline && upY < baseline + hDrawable) 
					{ 
						getText().clear(); 
					}
				} 
				break;
				default:
					break; 
			} 
			return super.onTouchEvent(event); 
		} 
		return super.onTouchEvent(event); 
	} 
}
