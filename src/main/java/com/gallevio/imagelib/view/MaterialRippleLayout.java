/*
 * Intercepts every touch while it and its child are enabled, then drives the child itself. On
 * press it forwards the down event, sets the child pressed and shades the layout; inside a parent
 * that delays pressed states it instead posts the press to run after the tap timeout. Lifting
 * inside without a cancel clears the press, starts a ripple from the lift point and posts the
 * click for after the ripple's 250 ms. Leaving the bounds or a cancel drops the pending press and
 * the shading.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Wraps one child and draws a ripple from the touch point when it is pressed. Touches go to the
 * layout; a press inside a scrolling parent is held back for a moment (DelayedTouchRunnable) and
 * a tap clicks the child after the ripple has run (PerformClickRunnable).
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * The ripple's growth time in milliseconds, also the delay before the click is posted.
     */
    private static final int RIPPLE_DURATION = 250;
    /**
     * Alpha of the black press shade, 51 of 255; the ripple starts at twice this.
     */
    private static final int HOVER_ALPHA = 0x33;

    /**
     * The wrapped view: the last one added, or the first child after inflation.
     */
    View childView;
    boolean pressEventPending;
    boolean hoverOnPress = true;
    boolean clickCancelled;
    boolean inAdapterView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX;
    private float touchY;
    private float radius;
    private long rippleStart;
    private boolean hovering;
    private DelayedTouchRunnable pendingPress;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Each added view replaces the earlier one as the view that gets clicks and pressed state.
        childView = child;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Before any child is added the listener stays on the layout itself.
        if (childView == null) {
            super.setOnClickListener(listener);
        } else {
            childView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inAdapterView = findParentAdapterView() != null;
    }

    /** The nearest AdapterView above this layout, or null. */
    AdapterView findParentAdapterView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof AdapterView) {
                return (AdapterView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every gesture from the child while both are enabled, so the child
        // sees only what onTouchEvent passes it.
        return isEnabled() && childView != null && childView.isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || childView == null || !childView.isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Bounds are checked in the layout's own coordinates, and the edges count as inside.
        boolean inside = event.getX() >= 0 && event.getY() >= 0
                && event.getX() <= getWidth() && event.getY() <= getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the flag so a cancel from the previous gesture does not block this one's
                // click.
                clickCancelled = false;
                touchX = event.getX();
                touchY = event.getY();
                if (inScrollingParent()) {
                    pressEventPending = true;
                    pendingPress = new DelayedTouchRunnable(this, MotionEvent.obtain(event));
                    // The press waits for the tap timeout, so a scroll that cancels the gesture
                    // first removes it in cancelPress before the child ever looks pressed.
                    postDelayed(pendingPress, android.view.ViewConfiguration.getTapTimeout());
                } else {
                    childView.onTouchEvent(event);
                    childView.setPressed(true);
                    if (hoverOnPress) {
                        startHover();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inside) {
                    cancelPress();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap shorter than the tap timeout lifts before the delayed press has run; it is
                // taken off the queue and run now so the press comes before the release below.
                if (pressEventPending && pendingPress != null) {
                    removeCallbacks(pendingPress);
                    pendingPress.run();
                }
                childView.setPressed(false);
                hovering = false;
                // A move outside or a cancel sets clickCancelled, so only a gesture that stayed
                // inside starts the ripple.
                if (inside && !clickCancelled) {
                    touchX = event.getX();
                    touchY = event.getY();
                    startRipple();
                    // The click waits until the ripple has had its full duration.
                    postDelayed(new PerformClickRunnable(this), RIPPLE_DURATION);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelPress();
                return true;
            default:
                return true;
        }
    }

    /**
     * Reached only from onTouchEvent after childView has been checked, so childView is not null
     * here.
     */
    private void cancelPress() {
        clickCancelled = true;
        if (pendingPress != null) {
            removeCallbacks(pendingPress);
        }
        pressEventPending = false;
        childView.setPressed(false);
        hovering = false;
        invalidate();
    }

    private boolean inScrollingParent() {
        ViewParent parent = getParent();
        while (parent instanceof android.view.ViewGroup) {
            // Any ancestor up the chain that asks for delayed pressed state is enough to delay the
            // press.
            if (((android.view.ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /** Shades the whole layout while it is pressed. */
    void startHover() {
        hovering = true;
        invalidate();
    }

    private void startRipple() {
        rippleStart = System.currentTimeMillis();
        radius = 0;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shade and ripple are drawn after super.draw so they lie over the child.
        super.draw(canvas);
        if (hovering) {
            paint.setAlpha(HOVER_ALPHA);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        if (rippleStart > 0) {
            // Progress through the ripple, capped at 1 and recomputed from the clock on each
            // frame.
            float fraction = Math.min(1f, (System.currentTimeMillis() - rippleStart) / (float) RIPPLE_DURATION);
            // The radius grows to the view's diagonal: in a 100x100 layout, 125 ms in gives a
            // fraction of 0.5 and a radius of about 70.7.
            radius = fraction * (float) Math.hypot(getWidth(), getHeight());
            // The ripple fades as it grows, from alpha 102 at the start to 51 halfway and 0 at the
            // end.
            paint.setAlpha((int) (HOVER_ALPHA * 2 * (1f - fraction)));
            canvas.drawCircle(touchX, touchY, radius, paint);
            if (fraction < 1f) {
                postInvalidateOnAnimation();
            } else {
                // Zero marks that no ripple is running, so draw stops asking for frames.
                rippleStart = 0;
            }
        }
    }
}
