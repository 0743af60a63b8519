/*
 * A vertical LinearLayout that draws a white ripple over the first clickable child under a finger
 * press and holds back the release until the ripple has grown to full size. On ACTION_DOWN it
 * picks the child and computes the touch point and final radius. It then schedules redraws every
 * 200 ms, and each dispatchDraw grows the circle by one step, clipped to that child. ACTION_UP is
 * always consumed and a copy is stored in clickRippleTask. postClickOnce posts that task once both
 * the copy exists and the ripple has finished, whichever comes last.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FacebookItemUserInfo extends LinearLayout {
	
	/**
	 * Number of growth steps: each frame adds maxRadius / rippleSpeed, so with 10 the ripple is
	 * full after 10 frames spaced about 200 ms apart.
	 */
	private float rippleSpeed = 10;
	
	private float[] touchPoint;
	/**
	 * Largest of the distances from the touch point to this layout's left, right, top and bottom
	 * edges.
	 */
	private float maxRadius;
	private float currentRadius;
	/**
	 * One task per instance, bound to this layout.
	 */
	private DelayedTouchDispatcher clickRippleTask;
	/**
	 * Both the ACTION_UP branch and dispatchDraw call postClickOnce, so this flag keeps the task
	 * from being posted twice for one press; it is reset on each ACTION_DOWN.
	 */
	private boolean clickPosted;
	private Paint rippleFillPaint;
	private Paint rippleClearPaint;
	View touchedView;
	
	public FacebookItemUserInfo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FacebookItemUserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
		
		rippleFillPaint = new Paint();
		rippleFillPaint.setColor(Color.parseColor("#afffffff"));
		rippleFillPaint.setAntiAlias(true);
		
		rippleClearPaint = new Paint();
		rippleClearPaint.setColor(Color.parseColor("#00ffffff"));
		rippleClearPaint.setAntiAlias(true);
		
		touchPoint = new float[2];
		clickRippleTask = new DelayedTouchDispatcher(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset per press; a pending event from an earlier press is dropped so it cannot be
			// posted for this one.
			touchedView = null;
			currentRadius = 0;
			clickPosted = false;
			clickRippleTask.pendingEvent = null;
			float eventRawX = event.getRawX();
			float eventRawY = event.getRawY();
			// The first touchable that is clickable and whose measured screen rectangle holds the
			// raw point wins. When none matches, touchedView stays null and no ripple or delayed
			// click happens.
			for (View view : getTouchables()) {
				if (getViewScreenRect(view).contains(eventRawX, eventRawY) && view.isClickable()) {
					touchedView = view;
					break;
				}
			}
			
			if (touchedView != null) {
				RectF clipRect = getViewScreenRect(touchedView);
				int[] parentPositionOnScreen = new int[2];
				getLocationOnScreen(parentPositionOnScreen);
				// x and y are shifted into this layout's coordinates.
				touchPoint = new float[] { eventRawX - parentPositionOnScreen[0], eventRawY - parentPositionOnScreen[1] };
				
				// Example: a 400x200 layout touched at (100, 50) gives 100, 300, 50 and 150, so
				// maxRadius is 300.
				float maxRadiusLeft = touchPoint[0];
				float maxRadiusRight = getWidth() - touchPoint[0];
				float maxRadiusTop = touchPoint[1];
				float maxRadiusBottom = getHeight() - touchPoint[1];
				maxRadius = Math.max(maxRadiusBottom, Math.max(Math.max(maxRadiusLeft, maxRadiusRight), maxRadiusTop));
				
				
				postInvalidateDelayed(200);
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A copy is kept because MotionEvent objects are recycled after dispatch. The method
			// returns true without calling super, so children never receive this release directly.
			clickRippleTask.pendingEvent = MotionEvent.obtain(event);
			// If the ripple already reached full size before the finger lifted, post now;
			// otherwise dispatchDraw posts once the ripple completes.
			if (touchedView != null && currentRadius >= maxRadius) {
				postClickOnce();
			}
			
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (touchedView != null) {
			RectF clipRect = getViewScreenRect(touchedView);
			int[] parentPositionOnScreen = new int[2];
			getLocationOnScreen(parentPositionOnScreen);
			// Shifted into this layout's coordinates, matching how touchPoint was built.
			clipRect.left -= parentPositionOnScreen[0];
			clipRect.right -= parentPositionOnScreen[0];
			clipRect.top -= parentPositionOnScreen[1];
			clipRect.bottom -= parentPositionOnScreen[1];
			canvas.save();
			canvas.clipRect(clipRect);
			// With maxRadius 300 and rippleSpeed 10, each frame adds 30, and the tenth frame
			// reaches 300, after which the else branch runs on the next draw.
			if (currentRadius < maxRadius) {
				currentRadius += maxRadius/rippleSpeed;
				
				canvas.drawCircle(touchPoint[0], touchPoint[1], currentRadius, rippleFillPaint);
				postInvalidateDelayed(200);
			} else {
				// The paint's alpha is 00, so this frame shows no visible circle, which ends the
				// visible ripple.
				canvas.drawCircle(touchPoint[0], touchPoint[1], maxRadius, rippleClearPaint);
				postClickOnce();
			}
			canvas.restore();
		}
	}
	
	private void postClickOnce() {
		// Nothing is posted until an ACTION_UP copy exists, so a completed ripple with the finger
		// still down waits for the release.
		if (!clickPosted && clickRippleTask.pendingEvent != null) {
			clickPosted = true;
			post(clickRippleTask);
		}
	}
	
	/**
	 * Uses the measured width and height rather than the laid-out bounds, in raw screen
	 * coordinates.
	 */
	public static RectF getViewScreenRect(View v) {
		int[] positionOnScreen = new int[2];
		v.getLocationOnScreen(positionOnScreen);
		
		int left = positionOnScreen[0];
		int top = positionOnScreen[1];
		int right = left + v.getMeasuredWidth();
		int bottom = top + v.getMeasuredHeight();
		
		return new RectF(left, top, right, bottom);
	}
}
