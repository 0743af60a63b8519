/*
 * Draws a circular capture button (an outer ring, an inner disc and an optional progress arc) and
 * animates it on taps, long presses or scale values pushed in from outside. Touch handling in
 * onTouchEvent moves currentStatus between normal, touching and long-press, and starts a
 * ValueAnimator through startAnimation. Each animation frame writes expandRadius or
 * innerCircleRadius and the inner paint's alpha, and onDraw reads these fields to choose and size
 * its shapes. Outcomes are reported through DrawerListener, and reset() returns the shared drawing
 * state to its idle values.
 */
package com.gallevio.baselib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallevio.baselib.R;

public class CaptureButton extends View {
	
    /**
     * Percentage from 0 to 100; onDraw turns it into the sweep of the progress arc.
     */
    private float progress = 0;

	private float buttonWidth;
    /**
     * Extra size added around buttonWidth, so the measured side is buttonWidth + buttonIncrease;
     * half of it is the most the ring and fill can grow outward.
     */
    float buttonIncrease;
    private float progressWidth;

    /**
     * Arcs start at -90 degrees, which is the top of the circle, and sweep clockwise.
     */
    private int startAngle = -90;

    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.BLACK;
    private int innerCircleColor = Color.GRAY;

    private Paint backgroundPaint;
    private Paint progressPaint;
    Paint innerPaint;

    private Paint fillPaint;

    private int fillColor = Color.GRAY;
    private RectF progressBounds;
    private float backgroundWidth;
    /**
     * Amount the inner disc shrinks, from 0 up to innerCircleMargin / 5 at the end of a click
     * animation.
     */
    float innerCircleRadius;
    float innerCircleMargin;
    private float roundCorners;
    private float innerSize;
    /**
     * Outward growth of the ring bounds and the filled circle, from 0 up to buttonIncrease / 2 at
     * the end of an expand animation.
     */
    float expandRadius;
    private RectF roundRectBounds;
    private float buttonRadius;
    
    int alpha;
    boolean animating;
    private boolean touchBlocked;
	DrawerListener listener;
	private boolean longClickEnabled;
	private boolean longPressed;
	
	private static final int BUTTON_MODE_CLICK = 0;
	private static final int BUTTON_MODE_REPEATING = 1;
	
	int buttonMode = BUTTON_MODE_CLICK;
	
	private static final int BTN_STATUS_NORMAL = 0;
	private static final int BTN_STATUS_TOUCHING = 1;
	/**
	 * Value 2 is not used; setCurrentStatus and updateScale compare against these raw numbers, so
	 * the values must stay as they are.
	 */
	private static final int BTN_STATUS_LONGPRESS = 3;

	int currentStatus = BTN_STATUS_NORMAL;
	boolean finished;
	/**
	 * Set when an animation starts and cleared only by reset(); while it is set, onDraw keeps
	 * using the animated drawing path even after the animator ends.
	 */
	boolean animationActive;
	private boolean progressVisible;
	private boolean drawUpdate;
	private float innerRadius;
	
	public CaptureButton(Context context) {
		this(context, null);
	}

	public CaptureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Draws in software instead of through a hardware layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		progressBounds = new RectF();
		roundRectBounds = new RectF();
		progressWidth = getResources().getDimension(R.dimen.default_stroke_width);
		backgroundWidth = getResources().getDimension(R.dimen.default_background_stroke_width);
		innerCircleMargin = getResources().getDimension(R.dimen.default_background_stroke_width);
		buttonIncrease = getResources().getDimension(R.dimen.cloudlib_dp19);
		buttonWidth = getResources().getDimension(R.dimen.default_button_size);
		roundCorners = getResources().getDimension(R.dimen.default_round_corners);
		expandRadius = 0;
	    innerCircleRadius = 0;
	    alpha = 255;
	    animating = false;
	    longPressed = false;
	    currentStatus = BTN_STATUS_NORMAL;
	    finished = false;
	    animationActive = false;
	    progressVisible = false;
		drawUpdate = false;
		// Styled attributes override the resource defaults read above, and the paints are built
		// only after this block so that they pick up the final widths and colours.
		TypedArray tt = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CaptureButton, 0, 0);
		try{
			progress = tt.getFloat(R.styleable.CaptureButton_progress_value, progress);
			progressWidth = tt.getDimension(R.styleable.CaptureButton_progress_width, progressWidth);
			backgroundWidth = tt.getDimension(R.styleable.CaptureButton_background_width, backgroundWidth);
			progressColor = tt.getInt(R.styleable.CaptureButton_progress_color, progressColor);
			backgroundColor = tt.getInt(R.styleable.CaptureButton_background_color, backgroundColor);
		}finally{
			tt.recycle();
		}

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAlpha(255);
		backgroundPaint.setStyle(Style.STROKE);
		backgroundPaint.setDither(true);
		backgroundPaint.setStrokeWidth(backgroundWidth);
		
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(fillColor);
		fillPaint.setAlpha(255);
		fillPaint.setDither(true);
		fillPaint.setStyle(Style.FILL);
		
		
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setColor(innerCircleColor);
		innerPaint.setAlpha(255);
		innerPaint.setDither(true);
		innerPaint.setStyle(Style.FILL);
		
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setAlpha(255);
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setDither(true);
		progressPaint.setStrokeWidth(progressWidth);
		
	}
	

	public void setCanTouchable(boolean canTouch) {
		this.touchBlocked = !canTouch;
	}

	public void setCanLongClickable(boolean canLongClick) {
		this.longClickEnabled = canLongClick;
	}

	public void setOnCaptureButtonListener(DrawerListener dl){
		this.listener = dl;
	}


	/**
	 * Restores the idle drawing and touch state but leaves finished alone, so a button marked
	 * finished still draws nothing after a reset.
	 */
	public final void reset() {
	    progress = 0;
        animating = false;
        longPressed = false;
        alpha = 255;
        innerPaint.setAlpha(alpha);
        expandRadius = 0;
        innerCircleRadius = 0;
        currentStatus = 0;
        animationActive = false;
        drawUpdate = false;
        postInvalidate();
	}

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!finished) {
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            // Ring bounds are inset by half the extra size plus half the stroke, then grown by
            // expandRadius. With buttonIncrease 38 and backgroundWidth 4, left is 19 + 2 = 21 at
            // rest and 2 when expandRadius reaches 19.
            progressBounds.set(buttonIncrease / 2 + backgroundWidth / 2 - expandRadius,
                    buttonIncrease / 2 + backgroundWidth / 2 - expandRadius,
                    canvasWidth - buttonIncrease / 2  + expandRadius - backgroundWidth / 2,
                    canvasHeight - buttonIncrease / 2 + expandRadius - backgroundWidth / 2);
            if(!animationActive && !drawUpdate) {
                drawNormal(canvas);
            } else {
                canvasWidth = getWidth();
                canvasHeight = getHeight();

                // Expand style: a filled circle whose radius goes from (width - buttonIncrease) /
                // 2 to width / 2 as expandRadius reaches buttonIncrease / 2. In repeating mode a
                // rounded square of side innerSize is drawn centred on top of it.
                if(buttonMode == BUTTON_MODE_REPEATING || currentStatus == BTN_STATUS_LONGPRESS) {
                    innerRadius = ((canvasWidth - buttonIncrease) / 2) + expandRadius;
                    canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, innerRadius , fillPaint);
                    if(buttonMode == BUTTON_MODE_REPEATING) {
                        // Width is used for the vertical coordinates as well because onMeasure
                        // always makes the view square.
                        roundRectBounds.set((canvasWidth - innerSize) / 2, (canvasWidth - innerSize) / 2, (canvasWidth + innerSize) / 2, (canvasWidth + innerSize) / 2);
                        canvas.drawRoundRect(roundRectBounds, roundCorners, roundCorners, innerPaint);
                    }
                } else {
                    drawNormal(canvas);
                }

            }

            if(buttonMode == BUTTON_MODE_REPEATING || progressVisible) {
                // Sweep is proportional to progress; for example 25 gives 360 * 25 / 100 = 90
                // degrees.
                float sweepAngle =  360 * this.progress / 100;
                canvas.drawArc(progressBounds, startAngle, sweepAngle, false, progressPaint);
            }
        }

    }

    private void drawNormal(Canvas canvas) {
        int canvasWidth;
        int canvasHeight;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        canvas.drawArc(progressBounds, startAngle, 360, false, backgroundPaint);

        // Disc radius is half the inner button size minus the ring stroke, the margin and the
        // shrink. For width 120, buttonIncrease 38, stroke 4 and margin 4 this gives 41 - 4 - 4 -
        // 0 = 33, and 32.2 once innerCircleRadius reaches 0.8.
        buttonRadius = ((canvasWidth - buttonIncrease) / 2) - backgroundWidth - innerCircleMargin - innerCircleRadius;
        canvas.drawCircle(canvasWidth / 2, canvasHeight / 2,  buttonRadius, innerPaint);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 // Ignores the parent's measure specs and always sets a square of buttonWidth +
		 // buttonIncrease.
		 setMeasuredDimension((int)(buttonWidth +buttonIncrease), (int)(buttonWidth + buttonIncrease));
	}
 
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		 // When touch is blocked, returning false lets the event pass on to other views.
		 if (!touchBlocked) {
			 if (listener != null) {
				 // The listener sees every event before this view's own handling, including events
				 // that are ignored while an animation runs.
				 listener.onDrawerTouch(event);
			 }
			/*
			 * While the animation is in progress only ACTION_UP is handled here.
			 */
			if (animating && event.getAction() != MotionEvent.ACTION_UP) {
				return super.onTouchEvent(event);
			} else {
				switch (event.getAction()) { 
					case MotionEvent.ACTION_UP: {
						removeCallbacks(longPressRunnable);
						// Status LONGPRESS is set only by longPressRunnable, so an UP after a 500
						// ms hold takes the long-press branch and not the tap branch.
						if (currentStatus == BTN_STATUS_TOUCHING) {
							if (buttonMode == BUTTON_MODE_CLICK) {
								if (!longPressed) {
									startAnimation();
								}
							} else if (buttonMode == BUTTON_MODE_REPEATING) {
								// longPressed is only set from outside through setLongPressed;
								// here it turns the release into onDrawerClosed without another
								// animation.
								if (longPressed) {
									if (listener != null) {
										listener.onDrawerClosed();
									}
								} else {
									startAnimation();
								}
							}

						} else if (currentStatus == BTN_STATUS_LONGPRESS) {
							if (listener != null) {
								// Status goes back to normal only when a listener is attached.
								currentStatus = BTN_STATUS_NORMAL;
								listener.onDrawerStateChanged(1);
							}
						}
						
						return true;
					}
					case MotionEvent.ACTION_DOWN: {
						currentStatus = BTN_STATUS_TOUCHING;
						if (buttonMode == BUTTON_MODE_CLICK && !longClickEnabled) {
							// Long-press detection is scheduled only in click mode and only while
							// longClickEnabled is false; UP and CANCEL remove the callback, so it
							// fires only if the finger stays down for 500 ms.
							postDelayed(longPressRunnable, 500);
							return true;
						}
						return true;
					}
					case MotionEvent.ACTION_CANCEL: {
						removeCallbacks(longPressRunnable);
						return true;
					}
					default:
						return true;
				}
			}
		}
		return false;
	}
	 
	// Runs after the button has been held down for 500 ms.
	private Runnable longPressRunnable = new Runnable() {
		
		@Override
		public void run() {
			currentStatus = BTN_STATUS_LONGPRESS;
			startAnimation();
		}
	};


	public final void startAnimation() {

        // Calls made while an animator is already running are ignored, so each press starts at
        // most one animation.
        if(!animating) {
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            va.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    // Expand style for repeating mode or a long press; otherwise the inner disc
                    // shrinks and fades.
                    if(buttonMode == BUTTON_MODE_REPEATING || currentStatus == BTN_STATUS_LONGPRESS) {
                        expandRadius = (((buttonIncrease / 2) * ((value))));
                    } else {
                        innerCircleRadius = ((1.0f * innerCircleMargin / 5) * value);
                        if(value <= 0.5f) {
                            // Fade happens only during the first half of the animation, for
                            // example 0.25 gives 191 and 0.5 gives 127; after that the alpha keeps
                            // the value from the last frame at or below 0.5.
                            alpha  = (int) (255 * (1 - value));
                            innerPaint.setAlpha(alpha);
                        }
                    }
                    postInvalidate();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    finished = false;
                    animationActive = true;
                    if (listener != null) {
                        listener.onDrawerScrolled(currentStatus, 1);
                    }
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    // animating is cleared before callbacks run, so a listener can start another
                    // animation from inside them.
                    animating = false;
                    if (listener != null) {
                        listener.onDrawerScrolled(currentStatus, 0);
                    }
                    if(buttonMode == BUTTON_MODE_REPEATING) {
                        if (listener != null) {
                            listener.onDrawerClosed();
                        }
                    } else if(buttonMode == BUTTON_MODE_CLICK){
                        if(currentStatus == BTN_STATUS_TOUCHING) {
                            if (listener != null) {
                                listener.onDrawerClosed();
                            }
                        } else if(currentStatus == BTN_STATUS_LONGPRESS) {
                            if (listener != null) {
                                listener.onDrawerStateChanged(0);
                            }
                        } else {
                            // Reached only when the status was neither touching nor long-press,
                            // for example after a reset or a setCurrentStatus call made while the
                            // animation was running.
                            reset();
                        }
                    }
                }
            });


            // Long presses in click mode run for 100 ms; taps and repeating mode run for 80 ms.
            va.setDuration((buttonMode == BUTTON_MODE_CLICK && currentStatus != BTN_STATUS_TOUCHING) ? 100 : 80);
            va.start();
        }

	}

    /**
     * Lets a caller drive the same shapes as the animator with its own scale from 0 to 1; state is
     * compared with the raw value 3 for long press.
     */
    public final void updateScale(int state, float scale) {
        animating = false;
        if(buttonMode == BUTTON_MODE_REPEATING || state == BTN_STATUS_LONGPRESS) {
            expandRadius = (((buttonIncrease / 2) * scale));
        } else {
            innerCircleRadius = ((1.0f * innerCircleMargin / 5) * scale);
            // At a scale of exactly 1 the alpha is (int) 127.5 = 127; at any other scale the disc
            // becomes fully transparent.
            alpha = (int) ((scale == 1 ? 0.5f : 0f) * 255);

            innerPaint.setAlpha(alpha);
        }
        postInvalidate();
    }

    public void setIsFinished(boolean isFinished) {
        this.finished = isFinished;
    }
	 
	 public final void setLongPressed(boolean islong){
		 longPressed = islong;
	 }

	public void setButtonWidth(float buttonWidth) {
		this.buttonWidth = buttonWidth;
		// requestLayout is needed because onMeasure derives the view size from this value.
		requestLayout();
		postInvalidate();
	}

	public void setButtonIncreaseWidth(float buttonIncrease) {
		this.buttonIncrease = buttonIncrease;
		requestLayout();
		postInvalidate();
	}

    public void setRectRoundCorners(float roundCorners) {
        this.roundCorners = roundCorners;
        postInvalidate();
    }

	public final void setRoundRectSize(float innerSize, float roundCorners) {
		this.innerSize = innerSize;
		this.roundCorners = roundCorners;
		postInvalidate();
	}

	public void setButtonMode(int buttonMode) {
		// None of the setters up to setCurrentStatus redraw the view; the change shows on the next
		// draw.
		this.buttonMode = buttonMode;
	}

	public void setCurrentStatus(int status) {
	    this.currentStatus = status;
	}

	    public float getProgress() {
	        return progress;
	    }

	    public void setProgress(float progress) {
	    	// Only values above 100 are clamped; values below 0 are kept as they are.
	    	this.progress = progress >100 ? 100:progress;
	        postInvalidate();
	    }


	public void setProgressBarWidth(float progressWidth) {
        this.progressWidth = progressWidth;
		// The paint's stroke width has to be updated as well, because onDraw reads only the paint.
		this.progressPaint.setStrokeWidth(progressWidth);
        postInvalidate();
    }

	public void setOuterRingArcWidth(float backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
        backgroundPaint.setStrokeWidth(this.backgroundWidth);
        postInvalidate();
	}

	public void setInnerCircleMargin(float innerCircleMargin) {
		this.innerCircleMargin = innerCircleMargin;
		postInvalidate();
	}

	public final void setInnerCircleColor(int innerCircleColor, int alpha) {
		this.innerCircleColor = innerCircleColor;
		innerPaint.setColor(innerCircleColor);
		innerPaint.setAlpha(alpha);
		postInvalidate();
	}

	public final void setRingBackgroundColor(int backgroundColor, int alpha) {
		this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAlpha(alpha);
        postInvalidate();
    }

    public final void setFillColor(int fillColor, int alpha){
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(alpha);
        postInvalidate();
    }

    public final void setProgressColor(int progressColor, int alpha) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        progressPaint.setAlpha(alpha);
        postInvalidate();
    }

	public final void setProgressVisible(boolean progressVisible) {
		this.progressVisible = progressVisible;
	}

	public void setOnDrawUpdateFlag(boolean drawUpdate) {
		this.drawUpdate = drawUpdate;
	}
}
