/*
 * Custom-drawn horizontal slider over progress 0..100, with a round thumb and a value bubble above
 * it that fades in while touched and fades out after release. onMeasure fixes the height from the
 * thumb and bubble radii and derives the track end points and the pixels per progress unit. onDraw
 * paints the track, highlight, bubble, text and thumb from progressValue. onTouchEvent maps the
 * touch x to progress through moveThumbTo and notifies the BubbleSeekListener. The fade runs frame
 * by frame: onDraw steps bubbleAlpha toward showBubble and keeps calling postInvalidate while the
 * alpha is above zero.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.gallevio.imagelib.R;

public class BubbleSeekBar extends View {

    private int thumbInnerColor;
    private int thumbInnerRadius;
    private int thumbOuterColor;
    private int thumbOuterRadius;
    private int trackColor;
    private int trackHighlightColor;
    private int trackThickness;
    private int bubbleRadius;
    private int bubbleColor;
    private int bubbleThumbOverlap;
    private int bubbleTextColor;
    private int bubbleTextSize;
    /**
     * Number of frames a full fade takes; each frame moves the alpha by 255 / steps. With the
     * default 10 that is 25 per frame, reaching 255 in 11 frames. It must be positive, since 255
     * is divided by it.
     */
    private int bubbleAlphaSteps;
    /**
     * Half-height of the band around the track centre in which an ACTION_DOWN off the track still
     * stops the parent from intercepting; it defaults to thumbOuterRadius.
     */
    private int touchExpansion;

    private Paint paint;

    private int trackStartX;
    private int trackEndX;
    private int trackY;
    /**
     * Touch input keeps this within 0..100 through moveThumbTo; setProgress and updateProgress
     * store any value unchanged.
     */
    private float progressValue;
    /**
     * Pixels per progress unit, set in onMeasure; for example, a 300 px track gives 3.
     */
    private float unitWidth;

    private boolean tracking;
    private BubbleSeekListener listener;
    /**
     * Target visibility of the bubble; onDraw fades bubbleAlpha toward it rather than switching at
     * once.
     */
    boolean showBubble;
    private int bubbleAlpha;
    /**
     * Posted on up or cancel and removed on every qualifying ACTION_DOWN, so a new touch keeps the
     * bubble showing.
     */
    private Runnable hideBubbleTask = new Runnable() {
        @Override
        public void run() {
            showBubble = false;
            invalidate();
        }
    };

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar, defAttr, 0);

        thumbInnerRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_thumb_inner_radius, dp2px(5));
        thumbInnerColor = typedArray.getColor(R.styleable.BubbleSeekBar_thumb_inner_color, 0xFF2DE1D8);
        thumbOuterRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_thumb_outer_radius, dp2px(10));
        thumbOuterColor = typedArray.getColor(R.styleable.BubbleSeekBar_thumb_outer_color, Color.WHITE);
        trackColor = typedArray.getColor(R.styleable.BubbleSeekBar_track_color, Color.WHITE);
        trackHighlightColor = typedArray.getColor(R.styleable.BubbleSeekBar_track_highlight_color, 0xFF2DE1D8);
        trackThickness = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_track_thickness, dp2px(3));
        bubbleRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_bubble_radius, dp2px(24));
        bubbleColor = typedArray.getColor(R.styleable.BubbleSeekBar_bubble_color, 0xFFFFFFFF);
        bubbleThumbOverlap = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_bubble_thumb_overlap, dp2px(4));
        bubbleTextColor = typedArray.getColor(R.styleable.BubbleSeekBar_bubble_text_color, 0xFF2F2F2F);
        bubbleTextSize = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_bubble_text_size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, Resources.getSystem().getDisplayMetrics()));
        bubbleAlphaSteps = typedArray.getInteger(R.styleable.BubbleSeekBar_bubble_alpha_steps, 10);

        touchExpansion = typedArray.getDimensionPixelSize(R.styleable.BubbleSeekBar_touch_expansion, thumbOuterRadius);

        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height holds both circles, minus their overlap. For example, a 10 dp thumb, a 24 dp
        // bubble and a 4 dp overlap give (10+24)*2-4 = 64 dp, plus padding.
        int heightSize = (thumbOuterRadius + bubbleRadius) * 2 - bubbleThumbOverlap;
        heightSize += getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightSize);

        // The track is inset by bubbleRadius on each side, so the bubble, centred on the thumb,
        // stays inside the view at 0 and at 100.
        trackStartX = getPaddingLeft() + bubbleRadius;
        trackEndX = getMeasuredWidth() - getPaddingRight() - bubbleRadius;
        // The track sits above the bottom padding with room for the outer thumb radius below it.
        trackY = getMeasuredHeight() - getPaddingBottom() - thumbOuterRadius - trackThickness / 2;
        unitWidth = (trackEndX - trackStartX) / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // track
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackThickness);
        canvas.drawLine(trackStartX, trackY, trackEndX, trackY, paint);
        // highlighted track
        if (progressValue > 0) {
            // Same length as progressValue * unitWidth; at 50 on a 300 px track the highlight ends
            // 150 px from trackStartX.
            float trackReachEndX = (trackEndX - trackStartX) * progressValue / 100;
            paint.setColor(trackHighlightColor);
            paint.setStrokeWidth(trackThickness);
            canvas.drawLine(trackStartX, trackY, trackStartX + trackReachEndX, trackY, paint);
        }
        // thumb
        float thumbCenterX = trackStartX + progressValue * unitWidth;
        if (showBubble) {
            // bubble alpha
            if (bubbleAlpha < 255) {
                bubbleAlpha = Math.min(bubbleAlpha + 255 / bubbleAlphaSteps, 255);
            }
        } else {
            if (bubbleAlpha > 0) {
                bubbleAlpha = Math.max(bubbleAlpha - 255 / bubbleAlphaSteps, 0);
            }
        }
        // bubble
        paint.setColor((bubbleAlpha << 24) | (bubbleColor & 0xFFFFFF));
        canvas.drawCircle(thumbCenterX, getPaddingTop() + bubbleRadius, bubbleRadius, paint);
        // bubble text
        paint.setColor((bubbleAlpha << 24) | (bubbleTextColor & 0xFFFFFF));
        paint.setTextSize(bubbleTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Centres the text vertically on y = getPaddingTop() + bubbleRadius.
        float baseline = getPaddingTop() + bubbleRadius - (fontMetrics.ascent + fontMetrics.descent) / 2;
        // Progress is truncated for display, so 42.7 shows as 42.
        canvas.drawText(String.valueOf((int) progressValue), thumbCenterX, baseline, paint);
        // thumb
        paint.setColor(thumbOuterColor);
        canvas.drawCircle(thumbCenterX, trackY, thumbOuterRadius, paint);  // thumb outer
        paint.setColor(thumbInnerColor);
        canvas.drawCircle(thumbCenterX, trackY, thumbInnerRadius, paint);  // thumb inner

        // Keeps scheduling frames while the bubble is at all visible, which drives the fade in
        // both directions.
        if (bubbleAlpha > 0) {
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean onThumb = false;
                if (isEnabled()) {
                    float thumbCenterX = trackStartX + unitWidth * progressValue;
                    float thumbCenterY = trackY + trackThickness / 2;
                    // Hit test is a circle of radius thumbOuterRadius + unitWidth around the
                    // thumb; with a 10 px radius and 3 px units, a touch within 13 px grabs it.
                    onThumb = (event.getX() - thumbCenterX) * (event.getX() - thumbCenterX) +
                            (event.getY() - thumbCenterY) * (event.getY() - thumbCenterY) <= (thumbOuterRadius + unitWidth) * (thumbOuterRadius + unitWidth);
                }
                // Grabbing the thumb only starts tracking; progress does not change and no
                // callback fires until the finger moves.
                if (onThumb) {
                    removeCallbacks(hideBubbleTask);
                    tracking = true;
                    showBubble = true;
                    invalidate();
                    disallowParentIntercept();
                } else {
                    // A tap on the track, within one outer radius vertically, jumps the thumb to
                    // the finger and reports the new progress with fromUser true.
                    float trackCenterY = trackY + trackThickness / 2;
                    if (event.getX() >= trackStartX && event.getX() <= trackEndX
                            && event.getY() >= trackCenterY - thumbOuterRadius
                            && event.getY() <= trackCenterY + thumbOuterRadius) {
                        removeCallbacks(hideBubbleTask);
                        showBubble = true;
                        moveThumbTo(event.getX());

                        invalidate();

                        if (null != listener) {
                            listener.onProgressChanged(this,
                                    (int) progressValue, true, false);
                        }
                        disallowParentIntercept();
                    } else if (event.getY() >= trackCenterY - touchExpansion
                            && event.getY() <= trackCenterY + touchExpansion) {
                        // Touches in the wider band neither move the thumb nor show the bubble;
                        // they only keep a scrolling parent from taking the gesture.
                        disallowParentIntercept();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are applied only while showBubble is true, which an ACTION_DOWN on the
                // thumb or track sets.
                if (showBubble) {
                    float oldProgress = progressValue;
                    moveThumbTo(event.getX());

                    invalidate();

                    // The listener is called only when the value actually changed, so jitter at a
                    // clamped end produces no callbacks.
                    if (null != listener && oldProgress != progressValue) {
                        listener.onProgressChanged(this,
                                (int) progressValue, true, false);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The bubble hides at once after a thumb drag, but lingers 300 ms after a track
                // tap so the new value can be read.
                postDelayed(hideBubbleTask, tracking ? 0 : 300);
                tracking = false;
                invalidate();

                if (null != listener) {
                    listener.onStartTrackingTouch(this);
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * Register bubble SeekBars progress callback.
     *
     * @param listener the callback
     */
    public void setOnSeekBarChangeListener(BubbleSeekListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progressValue;
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    /**
     * Uses postInvalidate, so it can be called off the UI thread. The listener receives fromUser
     * false, and the caller's flag is passed through as setedByControl.
     */
    public final void updateProgress(float progress, final boolean setedByControl) {
        this.progressValue = progress;
        postInvalidate();
        if (null != listener) {
            listener.onProgressChanged(this, (int) progress, false, setedByControl);
        }
    }

    /**
     * getParent() is null while the view is detached, hence the check.
     */
    private void disallowParentIntercept() {
        if (null != getParent())
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void moveThumbTo(float eventX) {
        if (eventX < trackStartX) {
            eventX = trackStartX;
        } else if (eventX > trackEndX) {
            eventX = trackEndX;
        }
        // For example, trackStartX 60, unitWidth 3 and eventX 210 give progress 50; clamping
        // eventX first limits the result to 0..100.
        progressValue = (eventX - trackStartX) / unitWidth;
    }

    /**
     * Converts using the system display metrics rather than this view's context.
     */
    private static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

}
