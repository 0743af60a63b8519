/*
 * A two-handle range slider drawn over a strip of thumbnails, where each edge is kept as a pixel x
 * position that includes the left padding. onMeasure derives all geometry from the width and turns
 * the stored 0–100 progress values into positions once. Touches pick a mode on ACTION_DOWN and
 * then drag the low or high edge on ACTION_MOVE, keeping them at least minSpan apart. Nothing is
 * drawn and no touch is handled until a listener is set, and setThumnailNum must be called before
 * measuring or trackWidth stays 0.
 */
package com.gallevio.baselib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallevio.baselib.R;
import com.gallevio.baselib.image.BitmapSizes;

import java.math.BigDecimal;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MaterialRangeSlider extends View {
	private static final int[] PRESSED_FOCUSED_STATE_SET = {
			android.R.attr.state_pressed, android.R.attr.state_window_focused
	};

	private static final int[] EMPTY_STATE_SET = new int[0];

	private LruCache<String, Bitmap> bitmapCache;

	private OnRangeSlideListener listener;
	private Paint thumbPaint;
	private Paint strokePaint;
	private Paint trackPaint;
	private Paint shadowPaint;
	private Paint linePaint;


	private double lowPosition = 0;
	private double highPosition = 0;
	private int rangeWidth = 0;
	private int minSpan = 0;
	private int trackWidth = 0;
	private int defaultThumbCount = 30;
	private int touchMode = 0;
	private boolean initialized = false;

	private Context context;

	private double progressLow = 0;
	private double progressHigh = 100.0;
	private boolean progressChanged = false;

	private int strokeWidth = 4;
	private int padding;
	private int thumbWidth;
	private int thumbnailNum;
	private int handleWidth;
	private int thumbHeight;
	private int screenWidth;
	private int sliderHeight;

	private float touchX = 0;
	private float scratchX = 0;
	private float scratchY = 0;
	private float scratchWidth = 0;

	private boolean rangeSlideVisible = true;

	public MaterialRangeSlider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialRangeSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		Resources res = getResources();
		screenWidth = res.getDisplayMetrics().widthPixels;
		padding = (int) (18 * this.context.getResources().getDisplayMetrics().density);

		thumbPaint = new Paint();
		thumbPaint.setColor(res.getColor(R.color.bg_circle_app));

		strokePaint = new Paint();
		strokePaint.setColor(res.getColor(R.color.bg_circle_app));
		strokePaint.setStrokeWidth(strokeWidth);

		trackPaint = new Paint();
		trackPaint.setColor(Color.parseColor("#1d1d1d"));


		shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor("#bb1d1d1d"));

		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(5);

		// The cache capacity is 15% of maxMemory, and entries are weighed by
		// BitmapSizes.getBitmapSize, so both must use the same unit.
		final int memClass = Math.round(0.15f * Runtime.getRuntime().maxMemory());
		// Use 15% of the maximum heap for this memory cache.
		bitmapCache = new LruCache<String, Bitmap>(memClass) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return BitmapSizes.getBitmapSize(bitmap);
			}
		};
	}


	/**
	 * This only takes effect at the next onMeasure, where it sets trackWidth; no layout is
	 * requested here.
	 */
	public void setThumnailNum(int tNum) {
		this.thumbnailNum = tNum;
	}

	public int getThumWidth() {
		return thumbWidth;
	}

	public int getThumHeight() {
		return thumbHeight;
	}

	/**
	 * This switches between drawing the two handles with dragging enabled and drawing a single
	 * progress line with touch ignored.
	 */
	public void setRangeSlideVisible(boolean visible) {
		this.rangeSlideVisible = visible;
		invalidate();
	}

	/**
	 * Example with width 1080 and density 3: padding 54, rangeWidth 972, minSpan 97, thumbWidth
	 * 32, thumbHeight 70, handleWidth 10, rangeWidth snapped to 960, padding 60. padding is
	 * overwritten, so a later measure starts from 60 instead of the 18dp value.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);


		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int h = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			h = 100;
		}

		final Configuration configuration = getResources().getConfiguration();
		boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscape) {
			screenWidth = widthSize;
		} else {
			screenWidth = widthSize;
		}


		rangeWidth = screenWidth - padding * 2;
		minSpan = (int) (rangeWidth * 0.10f);
		thumbWidth = rangeWidth / defaultThumbCount;

		thumbHeight = (int) (thumbWidth * 2.1940298f);
		// This rounds the height down to an even number, for example 71 becomes 70.
		thumbHeight -= thumbHeight % 2;

		sliderHeight = thumbHeight;
		handleWidth = thumbWidth / 3;
		rangeWidth = thumbWidth * defaultThumbCount;
		padding = (screenWidth - rangeWidth) / 2;
		trackWidth = thumbnailNum * thumbWidth;

		// Positions are set from progress only on the first measure, so later measures keep any
		// positions set by dragging or the setters.
		if (!initialized) {
			lowPosition = round(progressLow / 100 * trackWidth) + padding;
			highPosition = round(progressHigh / 100 * trackWidth) + padding;
			initialized = true;
		}

		// The measured height is always thumbHeight, whatever the height spec says.
		this.setMeasuredDimension(widthSize, (int) thumbHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (listener == null) {
			return;
		}


		if (rangeSlideVisible) {
			// Each handle is a rounded bar handleWidth wide, drawn inside the low and high edges,
			// and the top and bottom lines join the two bars.
			RectF left = new RectF((float) lowPosition, 0, (float) (lowPosition + handleWidth), thumbHeight);
			canvas.drawRoundRect(left, 4, 4, thumbPaint);

			RectF right = new RectF((float) highPosition - handleWidth, 0, (float) highPosition, thumbHeight);
			canvas.drawRoundRect(right, 4, 4, thumbPaint);

			canvas.drawLine((float) lowPosition + 4, strokeWidth / 2, (float) highPosition - 4, strokeWidth / 2, strokePaint);  //top
			canvas.drawLine((float) lowPosition + 4, thumbHeight - strokeWidth / 2, (float) highPosition - 4, thumbHeight - strokeWidth / 2, strokePaint); //bottom
		} else {
			// The listener's progress is used as a fraction of the span between the edges: with
			// low 60, high 540 and progress 0.5, the line is drawn at x 300.
			float p = (float) (highPosition - lowPosition);
			float posX = listener.getProgress() * p;
			float x1 = (float) lowPosition + posX;
			canvas.drawLine(x1, 0, x1, thumbHeight, linePaint);
		}

		// The left margin is painted in the track colour, and everything right of padding plus
		// rangeWidth gets the translucent shadow.
		canvas.drawRect(0, 0, padding, thumbHeight, trackPaint);
		canvas.drawRect(padding + rangeWidth, 0, screenWidth, thumbHeight, shadowPaint);


		double startPosition = 0;
		double endPosition = 0;

		if (trackWidth != 0) {
			startPosition = round((lowPosition - padding) * 100.0 / trackWidth);
			endPosition = round((highPosition - padding) * 100.0 / trackWidth);
		}

	}


	/**
	 * Touch modes: 1 drags the low edge, 2 drags the high edge, 6 is a tap on the body or margins,
	 * 0 is a body tap when thumbnailNum is not 30, and 5 is outside the strip.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handle = false;

		if (listener == null) {
			return false;
		}

		if (rangeSlideVisible) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (listener != null) {
					progressChanged = false;
				}

				int sliderMinY = 0;
				int sliderMaxY = sliderMinY + sliderHeight;


				// The low hit zone is two handle widths starting at lowPosition, for example x 60
				// to 80. Because it is tested first, it wins wherever it overlaps the high zone.
				if ((ev.getY() >= sliderMinY && ev.getY() <= sliderMaxY) &&
						ev.getX() >= lowPosition && ev.getX() <= lowPosition + ((handleWidth) * 2)) {
					touchMode = 1;
				} else if ((ev.getY() >= sliderMinY && ev.getY() <= sliderMaxY) &&
						ev.getX() >= highPosition - ((handleWidth) * 2) && ev.getX() <= highPosition) {
					touchMode = 2;
				} else if (ev.getX() >= 0 && ev.getX() <= screenWidth &&
						ev.getY() >= 0 && ev.getY() <= (sliderHeight)) {
					if ((ev.getX() >= lowPosition + handleWidth && ev.getX() <= highPosition - handleWidth) && ev.getY() >= 0 && ev.getY() <= (sliderHeight) && thumbnailNum == defaultThumbCount) {
						touchMode = 6;
					} else if (ev.getX() >= 0 && ev.getX() < (lowPosition) &&
							ev.getY() >= 0 && ev.getY() <= (sliderHeight) && thumbnailNum == defaultThumbCount) {
						touchMode = 6;
					} else if (ev.getX() > (highPosition) && ev.getX() < (screenWidth - padding) &&
							ev.getY() >= 0 && ev.getY() <= (sliderHeight) && thumbnailNum == defaultThumbCount) {
						touchMode = 6;
					} else {
						touchMode = 0;
					}
				} else {
					touchMode = 5;
				}

				touchX = ev.getX();
				invalidate();

				// Returning false for mode 6 means the rest of this gesture is not delivered to
				// this view; every other mode consumes it.
				if (touchMode == 6) {
					handle = false;
				} else {
					handle = true;
				}

			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (touchMode == 1) {
					// Dragging past the left margin pins the low edge to padding.
					if (ev.getX() < 0 || ev.getX() <= padding) {
						lowPosition = (int) padding;
					} else if (ev.getX() >= (trackWidth - minSpan) + padding) {
						lowPosition = (trackWidth - minSpan) + padding;
						highPosition = lowPosition + minSpan;
					} else {
						lowPosition = round(ev.getX());
						if (lowPosition > rangeWidth - minSpan + padding) {
							lowPosition = rangeWidth - minSpan + padding;
						}

						// This keeps the gap at minSpan: with high at 540, dragging low to 470
						// leaves a gap of 70, so high moves to 566.
						if (highPosition - lowPosition <= minSpan) {
							if (lowPosition <= (rangeWidth - minSpan) + padding) {
								highPosition = lowPosition + minSpan;
							} else {
								highPosition = rangeWidth + padding;
								lowPosition = highPosition - minSpan;
							}
						}
					}

					handle = true;
				} else if (touchMode == 2) {
					// Dragging left of the padding resets both edges to the leftmost legal range.
					if (ev.getX() < padding) {
						highPosition = padding + minSpan;
						lowPosition = padding;
					} else if (ev.getX() > (trackWidth + padding)) {
						highPosition = trackWidth + padding;
					} else {
						highPosition = round(ev.getX());
						if (highPosition < padding + minSpan) {
							highPosition = padding + minSpan;
						}

						// This pushes the low edge down to keep the gap: high at 200 with low at
						// 150 moves low to 104 when minSpan is 96.
						if (highPosition - lowPosition <= minSpan) {
							if (highPosition >= padding + minSpan) {
								lowPosition = highPosition - minSpan;
							} else {
								lowPosition = padding;
								highPosition = padding + minSpan;
							}
						}
					}

					handle = true;
				}
				// A redraw is requested for every move event, including in modes that changed
				// nothing.
				invalidate();
			}
		}

		return handle;
	}

	/**
	 * Progress is a percentage of trackWidth. For example, 50 with trackWidth 960 and padding 60
	 * gives 540. Before the first measure, onMeasure recomputes the position from the stored
	 * progress.
	 */
	public void setProgressLow(double progress) {
		progressLow = progress;
		lowPosition = round(progress / 100 * trackWidth) + padding;
		progressChanged = true;
		invalidate();
	}

	/**
	 * Works like setProgressLow for the right edge. Neither setter clamps or enforces minSpan, so
	 * the caller must keep high at or above low.
	 */
	public void setProgressHigh(double progress) {
		progressHigh = progress;
		highPosition = round(progress / 100 * trackWidth) + padding;
		progressChanged = true;
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnRangeSlideListener listener) {
		this.listener = listener;
	}

	/**
	 * Rounds half-up to two decimals from the exact binary value of the double, for example
	 * 66.666... becomes 66.67.
	 */
	public static double round(double number) {
		return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
