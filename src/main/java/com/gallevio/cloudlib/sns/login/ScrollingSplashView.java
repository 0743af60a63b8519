/*
 * Shows one bitmap, scaled to the view's width, in two stacked ImageViews and scrolls them in turn
 * so the picture appears to loop without a gap. setupScroll must be called with the final size: it
 * decodes and scales the bitmap, adds both image views and starts a Timer posting a scroll message
 * every 10 ms. The Handler runs each step on the thread that created the view, moving offsets one
 * pixel at a time, and does nothing once either image view is null.
 */
package com.gallevio.cloudlib.sns.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public final class ScrollingSplashView extends RelativeLayout
{
	// handler messages
	private final static int MSG_SCROLL = 0x123;

	/**
	 * Scroll offsets of topImage and bottomImage; a negative offset of one view height places that
	 * copy just below the visible area.
	 */
	int scrollOffsetA = 0;
	int scrollOffsetB = 0;
	int bitmapWidth = 0;
	int bitmapHeight = 0;
	Timer scrollTimer = null;
	boolean scrollingDown = true;
	Bitmap bitmap = null;
	ImageView topImage = null;
	ImageView bottomImage = null;
	Context context = null;
	int bitmapResId = 0;
	@SuppressLint("HandlerLeak")
	/* package */ final Handler scrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (ScrollingSplashView.this.topImage == null || ScrollingSplashView.this.bottomImage == null)
				return;

			switch (msg.what)
			{
				case MSG_SCROLL:
					{
						// Trace with viewHeight 300 and bitmapHeight 900: A climbs alone to 600,
						// then A and B climb together as B goes from -300 to 0 so the second copy
						// follows the first one's tail; at A = 900 A jumps to -300 and the roles
						// swap.
						if (scrollingDown)
						{
							scrollOffsetA += 1;
							if (scrollOffsetA + viewHeight < bitmapHeight)
							{
								topImage.scrollTo(0, scrollOffsetA);
							}
							else
							{
								if (scrollOffsetA < bitmapHeight)
								{
									scrollOffsetB += 1;
									topImage.scrollTo(0, scrollOffsetA);
									bottomImage.scrollTo(0, scrollOffsetB);
								}
								else
								{
									scrollOffsetA = -viewHeight;
									scrollingDown = false;
								}
							}
						}
						else
						{
							scrollOffsetB += 1;
							if (scrollOffsetB + viewHeight < bitmapHeight)
							{
								bottomImage.scrollTo(0, scrollOffsetB);
							}
							else
							{
								if (scrollOffsetB < bitmapHeight)
								{
									scrollOffsetA += 1;
									bottomImage.scrollTo(0, scrollOffsetB);
									topImage.scrollTo(0, scrollOffsetA);
								}
								else
								{
									scrollOffsetB = -viewHeight;
									scrollingDown = true;
								}
							}
						}
						break;
					}
			}
		}
	};
	int viewHeight = 0;
	int viewWidth = 0;

	public ScrollingSplashView(Context c, int resId)
	{
		super(c);
		this.context = c;
		this.bitmapResId = resId;
	}

	public synchronized void startScroll()
	{
		// A second Timer is never started while scrollTimer is non-null; the owner must cancel and
		// clear it to stop the loop.
		if (scrollTimer == null)
		{
			scrollTimer = new Timer();
			scrollTimer.schedule(new TimerTask() {
				@Override
				public final void run() {
					scrollHandler.sendEmptyMessage(MSG_SCROLL);
				}
			}, 0L, 10L);
		}
	}

	// Called from layout when this view should assign a size and position to each of its children. Derived classes with children should override this method and call layout on each of their children.
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setupScroll(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		int resId = this.bitmapResId;
		Bitmap sb = null;
		// Starting B one view height negative keeps the second copy below the view until the first
		// copy nears its end.
		scrollOffsetB = -viewHeight;
		try
		{
			sb = loadBitmap(getResources(), resId);
			if (sb != null)
			{
				Matrix mat = new Matrix();
				// Scales both axes by the width ratio, e.g. a 600 px wide image in a 900 px view
				// gets factor 1.5, so a 400 px height becomes 600.
				float s = 1.0f * viewWidth / sb.getWidth();
				mat.setScale(s, s);
				bitmap = safeCreateBitmap(sb, 0, 0, sb.getWidth(), sb.getHeight(), mat, true);
				if (bitmap != null)
				{
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();
				}
			}
		}
		catch (OutOfMemoryError ignored) { }

		// If decoding or scaling ran out of memory, bitmap stays null, no image views are added,
		// and the timer still starts but the null check ignores each message.
		if (bitmap != null)
		{
			topImage = new ImageView(context);
			LayoutParams cLayoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(topImage, cLayoutParams1);
			topImage.setScaleType(ImageView.ScaleType.MATRIX);
			topImage.setImageBitmap(bitmap);
			bottomImage = new ImageView(context);
			addView(bottomImage, cLayoutParams1);
			bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
			bottomImage.setImageBitmap(bitmap);
			bottomImage.scrollTo(0, -viewHeight);
		}
		startScroll();
	}

	public static Bitmap loadBitmap(Resources res, int resId)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = BitmapFactory.decodeResource(res, resId);
		}
		catch (OutOfMemoryError e) {}
		return bitmap;
	}

	public static Bitmap safeCreateBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
		}
		catch (OutOfMemoryError e) {}
		return bitmap;
	}
}
