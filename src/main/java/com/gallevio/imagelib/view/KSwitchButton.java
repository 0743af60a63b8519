/*
 * Draws a two-state switch from decoded bitmaps: a background strip that slides with the thumb
 * behind a fixed pill-shaped window, and a thumb bitmap picked by the checked flag. thumbX is the
 * shared position that onDraw reads and that taps, drags, snaps and the step animation write. A
 * tap starts an animation that onDraw advances one stepPosition entry per frame before flipping
 * checked and calling the listener. A drag moves thumbX directly and, on release, snaps by fling
 * direction or by which half holds the thumb centre. Bitmaps are decoded on construction and on
 * attach, and recycled on detach.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.gallevio.imagelib.R;

public class KSwitchButton extends View
{
    
    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Gesture phase: 0 idle, 1 pressed inside the slop-grown bounds but not yet moved past the
     * touch slop, 2 dragging the thumb.
     */
    private int touchState;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    /**
     * Thumb position during a drag, clamped to 0..scroll range; it accumulates because downX is
     * rebased on each drag move.
     */
    private float dragOffset;
    private float scrollRange;
    private boolean checked = false;
    private boolean  pressed = false;
    private OnCheckChangedListener checkListener;
    private boolean animating = false;
    private int animStep = 0;
    /**
     * Left edge of the thumb in view pixels: offRect.left (-density/2) when off, onRect.left when
     * on.
     */
    float thumbX;
    private int maxStep;
    // thumb positions used by the toggle animation, one per frame
    private float[] stepPosition = new float[4];
    private Paint paint = new Paint();
    private RectF onRect, offRect;
    private Bitmap backgroundBitmap;
    private Bitmap borderBitmap;
    private Bitmap handlerBitmap;
    private Bitmap handlerOnBitmap;
    private Bitmap trackBitmap;
    private Bitmap roundedBitmap;
    private float backgroundWidth, borderWidth, handlerWidth, backgroundHeight, borderHeight;
    private float density;

    public KSwitchButton(Context context)
    {
        super(context);
        init();
    }

    public KSwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    private void init()
    {
        backgroundBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_bg, 108, 60);
        borderBitmap = decodeSampledBitmap(getResources(), R.drawable.switch_border2, 80, 60);
        handlerBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_handler, 45, 45);
        handlerOnBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_handler_on, 45, 45);
        backgroundWidth = backgroundBitmap.getWidth();
        borderWidth = borderBitmap.getWidth();
        handlerWidth = handlerOnBitmap.getWidth();
        backgroundHeight = backgroundBitmap.getHeight();
        borderHeight = borderBitmap.getHeight();
        density = getResources().getDisplayMetrics().density;
        // Margin added on each side of the border; with density 2 it is 5 px, and onMeasure counts
        // it twice.
        edgeGap = 2.5f * density;
        trackTop = 8.5f * getResources().getDisplayMetrics().density;
        // The on position puts the thumb's right edge at the measured width; borderWidth 80,
        // edgeGap 5 and handlerWidth 45 give a left of 45.
        onRect = new RectF((int)(borderWidth + edgeGap * 2 - handlerWidth), 0, (int)(borderWidth + edgeGap * 2), handlerWidth);
        offRect = new RectF(0 - density/2, 0, handlerWidth - density/2, handlerWidth);
        ViewConfiguration viewconfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewconfiguration.getScaledTouchSlop();
        minFlingVelocity = viewconfiguration.getScaledMinimumFlingVelocity();
        scrollRange = getThumbScrollRange();
        stepPosition[0] = -density/2;
        maxStep = stepPosition.length - 1;
        // Must run after edgeGap and the widths are set, since the range is derived from them.
        // With maxStep 3 and a range of 45 the frames are -density/2, 15, 30, 45, so the animation
        // starts at the off position and ends at onRect.left.
        for (int i = 1; i <= maxStep; i++) {
            stepPosition[i] = scrollRange/maxStep * i;
        }
    }

    /**
     * Static, so every instance shares them and each constructor recomputes them from the display
     * density.
     */
    private static float edgeGap;
    private static float trackTop;
    
    @Override
    protected void onAttachedToWindow()
    {
        // Recreates what onDetachedFromWindow releases, so a view that is detached and reattached
        // has a tracker and live bitmaps again.
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        backgroundBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_bg, 108, 60);
        borderBitmap = decodeSampledBitmap(getResources(), R.drawable.switch_border2, 80, 60);
        handlerBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_handler, 45, 45);
        handlerOnBitmap = decodeSampledBitmap(getResources(), R.drawable.setting_switch_handler_on, 45, 45);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // trackBitmap and roundedBitmap usually refer to one bitmap; the isRecycled check in
        // recycleBitmap makes the second recycle a no-op.
        recycleBitmap(trackBitmap);
        recycleBitmap(roundedBitmap);
        recycleBitmap(backgroundBitmap);
        recycleBitmap(handlerOnBitmap);
        recycleBitmap(handlerBitmap);
        recycleBitmap(borderBitmap);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Jumps the thumb to an end with no animation and no listener call.
     */
    protected void setSwitchState(boolean on)
    {
       checked = on;
       if(checked)
       {
           thumbX = onRect.left;
       }else{
           thumbX = offRect.left;
       }
       invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // While animating, checked still holds the starting state: the thumb moves forward (off to
        // on) or backward (on to off) by one stepPosition entry per frame. One frame after the
        // last entry the index leaves 0..maxStep, so the animation stops, checked flips and the
        // listener hears the new state.
        if(animating) 
        {
            if(!checked) {    
                if(animStep >= 0 && animStep <= maxStep){
                   thumbX = stepPosition[animStep++];
                }else {
                    animStep = maxStep;
                    animating = false;
                    checked = true;
                    if(checkListener!=null)
                        checkListener.onCheckChanged(this, true);
                }
            
            }else { 
                if(animStep >= 0 && animStep <= maxStep){
                    thumbX =stepPosition[animStep--];
                }else {
                    animStep = 0;
                    animating = false;
                    checked = false;
                    if(checkListener!=null)
                        checkListener.onCheckChanged(this, false);
                }
            }

            recycleBitmap(trackBitmap);
            // The window starts at x1 and is drawn at -backgroundWidth/2 + handlerWidth/2 +
            // thumbX, so thumbX cancels out: the visible track always spans edgeGap to edgeGap +
            // borderWidth while the background image under it slides with the thumb.
            trackBitmap = clipRoundedBitmap(backgroundBitmap, (int)(-thumbX + backgroundWidth/2 - handlerWidth/2 + edgeGap), (int)(-thumbX + backgroundWidth/2 - handlerWidth/2 + edgeGap + borderWidth), backgroundHeight/2, backgroundHeight/2);
            canvas.drawBitmap(trackBitmap, -backgroundWidth/2 + handlerWidth/2 + thumbX, trackTop, paint);
            canvas.drawBitmap(checked ? handlerOnBitmap : handlerBitmap, thumbX, trackTop - edgeGap, paint);
            invalidate();  
        }else 
        {
            recycleBitmap(trackBitmap);
            trackBitmap = clipRoundedBitmap(backgroundBitmap, (int)(-thumbX + backgroundWidth/2 - handlerWidth/2 + edgeGap), (int)(-thumbX + backgroundWidth/2 - handlerWidth/2 + edgeGap + borderWidth), backgroundHeight/2, backgroundHeight/2);
            canvas.drawBitmap(trackBitmap, -backgroundWidth/2 + handlerWidth/2 + thumbX, trackTop, paint);
            canvas.drawBitmap(checked? handlerOnBitmap : handlerBitmap, thumbX, trackTop - edgeGap, paint);
        }
    }
    
    /**
     * Returns a new transparent bitmap the size of the source in which only the rounded rectangle
     * x1..x2 (full height, corner radius pixels) shows the source. The rectangle is drawn first,
     * and SRC_IN then keeps source pixels only where it is opaque. The result is also stored in
     * roundedBitmap; onDraw recycles the previous one before each call.
     */
    public final Bitmap clipRoundedBitmap(Bitmap bitmap, int x1, int x2,float pixels, float pixels2) {
	Canvas canvas;
	Paint paint;
	Rect rect;
	RectF rectF;
	
        roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(roundedBitmap);
        paint = new Paint();
        rect = new Rect(x1, 0, x2,backgroundBitmap.getHeight());
        rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundedBitmap;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // Ignores the measure specs: the size is fixed by the border bitmap plus edgeGap on both
        // sides.
        setMeasuredDimension((int)(borderWidth + 2 * edgeGap), (int)borderHeight);
    } 
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        velocityTracker.addMovement(event);
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            float x = event.getX();
            float y = event.getY();
            if(isEnabled())
            {
                // The hit area is the view bounds grown by touchSlop on every side.
                int top = 0 - touchSlop;
                int left = 0 - touchSlop;
                int right = (int)(borderWidth + edgeGap * 2 + touchSlop);
                float bottom = borderHeight + touchSlop;
                if(x > left && x < right && y > top && y < bottom)
                {
                    pressed = true;
                    touchState = 1;
                    downX = x;
                    downY = y;
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
            pressed = false;
            invalidate();
            if(touchState == 2)
            {
                touchState = 0;
                boolean released = event.getAction() == MotionEvent.ACTION_UP && isEnabled();
                // A synthetic cancel lets View's own handling clear its press state without
                // treating the drag as a click.
                MotionEvent motionevent = MotionEvent.obtain(event);
                motionevent.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(motionevent);
                motionevent.recycle();
                if(released) 
                {
                    // Velocity is in pixels per second. A fling faster than the system minimum
                    // decides by direction, with rightward meaning on. Otherwise the thumb centre
                    // is compared with the track centre, the same test isThumbOn uses.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    if(Math.abs(xVelocity) > minFlingVelocity)
                    {
                        checked = xVelocity > 0.0F;
                    }else
                    if(thumbX + handlerWidth/2 >= borderWidth/2 + edgeGap)
                    {
                        checked = true;
                    }else
                    {
                        checked = false;
                    }
                    setThumbPosition(checked);
                    if(checkListener != null)
                        checkListener.onCheckChanged(this, checked);
                    return true;
                }
                // A cancelled or disabled drag snaps to the nearer end without calling the
                // listener.
                setThumbPosition(isThumbOn());
                return true;
            }
            if (touchState != 1 || event.getAction() != MotionEvent.ACTION_UP || !isEnabled()) {
                touchState = 0;
                velocityTracker.clear();
                break;
            }
            // For a tap, checked is set to the side the thumb is on, and the animation starts from
            // that side's end of stepPosition; onDraw flips checked when it finishes.
            checked = isThumbOn();
            animating = true;
            if(!checked) {
                animStep = 0;
            }else {
                animStep = maxStep;
            }
            touchState = 0;
            velocityTracker.clear();
            invalidate();
            break;
        }
        case MotionEvent.ACTION_MOVE:
            switch(touchState)
            {
                case 0:
                    pressed = false;
                    break;
                case 1:
                {
                    pressed = true;
                    float x = event.getX();
                    float y = event.getY();
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        touchState = 2;
                        // Stops the parent from intercepting, so a scrolling container cannot take
                        // over the horizontal drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        downX = x;
                        downY = y;
                        // Rebasing downX and dragOffset here means later moves add deltas from
                        // this point.
                        dragOffset = thumbX;
                        return true;
                    }
                    break;
                }
                case 2:
                {
                     pressed = true;
                     float x = event.getX();
                     // For example, with a range of 45, dragOffset 40 and a 10 px move, the offset
                     // is clamped to 45.
                     float offset = Math.max(0.0F, Math.min(x - downX + dragOffset, getThumbScrollRange()));
                     if(offset != dragOffset)
                     {
                         dragOffset = offset;
                         thumbX = dragOffset;
                         downX = x;
                         invalidate();
                     }
                     return true;
                }
                default:
                    break;
            }
            invalidate();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }
	
    private int getThumbScrollRange() {
        return (int) (borderWidth + 2 * edgeGap - handlerWidth);
    }
    
    public final boolean isThumbOn()
    {
        // True when the thumb centre is at or right of the track centre; borderWidth 80, edgeGap 5
        // and handlerWidth 45 make this thumbX >= 22.5.
        return thumbX >= borderWidth/2 + edgeGap - handlerWidth/2;
    }

    private void setThumbPosition(boolean on)
    {
        if(on)
        {
            thumbX = onRect.left;
        }else
        {
            thumbX = offRect.left;
        }
    }
  
    public void setKCheckBoxOnCheckListener(OnCheckChangedListener onCheckedListener)
    {
        checkListener = onCheckedListener;
    }

    /**
     * Reads only the image bounds first, then decodes with a sample size equal to the smaller of
     * the rounded actual-to-requested ratios. For example, a 300x100 image requested at 108x60
     * gives ratios 3 and 2, so the sample size is 2. An image already within the request decodes
     * at size 1.
     */
    public final Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
	BitmapFactory.Options options;
	int height;
	int width;
	int sampleSize;
	
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        height = options.outHeight;
        width = options.outWidth;
        sampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float)width / reqWidth);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
