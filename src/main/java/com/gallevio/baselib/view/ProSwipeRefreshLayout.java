/*
 * Extends FixedSwipeRefreshLayout so that horizontal gestures reach the children. ACTION_DOWN
 * records the x position and resets the drag flag, then each move compares the distance from it
 * with touchSlop. With the one-argument constructor touchSlop stays 0, so any horizontal movement
 * counts as a drag.
 */
package com.gallevio.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ProSwipeRefreshLayout extends FixedSwipeRefreshLayout
{
	private boolean isDragging;
	private float touchDownX;
	private int touchSlop;

	public ProSwipeRefreshLayout(Context context)
	{
		super(context);
	}

	public ProSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/*
	 * Once a horizontal move exceeds the scaled touch slop, the layout stops
	 * intercepting the gesture so that horizontal swipes reach the children.
	 */
	@SuppressLint("Recycle")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean result = false;

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				MotionEvent copy = MotionEvent.obtain(ev);
				touchDownX = copy.getX();
				isDragging = false;
				result = super.onInterceptTouchEvent(ev);
				break;

			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX();
				dx = Math.abs(dx - touchDownX);
				// With touchSlop 24, a move 30px from the down point sets isDragging. Every later
				// move in the gesture then returns false without consulting super. Below the slop,
				// the case falls through to default.
				if(isDragging || dx > touchSlop)
				{
					isDragging = true;

					break;
				}

			default:
				result = super.onInterceptTouchEvent(ev);
				break;
		}

		return result;
	}
}
