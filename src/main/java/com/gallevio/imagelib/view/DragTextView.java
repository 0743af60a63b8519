/*
 * TextView that the user can drag by touch inside a bounding rectangle, which starts as the full
 * screen size reported by DimenUtils. onTouch moves the view by the raw-coordinate delta between
 * consecutive MOVE events, calling layout() and clamping each edge to the bounds. On UP it treats
 * a gesture whose total displacement stays within touchSlop as a click. setLayoutRect and
 * setDragBounds position the view directly and keep the left/top/right/bottom fields in sync for
 * later clamping. Every event is also forwarded to the optional OuterTouchListener.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alterel.common.utils.DimenUtils;

import comroidapp.baselib.util.DebugLogger;

public class DragTextView extends TextView implements View.OnTouchListener {
    private int screenWidth;
    private int screenHeight;
    private int lastRawX;
    private int lastRawY;

    /**
     * Down and up positions measure the whole gesture for click detection, while lastRawX/lastRawY
     * hold the previous event for per-move deltas.
     */
    private int downRawX, downRawY;
    private int upRawX, upRawY;
    private int deltaX, deltaY;
    /**
     * With 0, a click fires only when the up position equals the down position exactly.
     */
    private int touchSlop = 0;

    private Context context;

    /**
     * Outer touch listener, notified of every touch on this view.
     */
    private OuterTouchListener outerTouchListener;

    /**
     * Set outer touch listener.
     *
     * @param outerTouchListener the listener
     */
    public void setOnOuterTouchListener(OuterTouchListener outerTouchListener) {
        this.outerTouchListener = outerTouchListener;
    }

    /**
     * Getting screen device metrics.
     */
    private void getDisplayMetrics() {
        // The drag bounds are reset to the whole screen; every constructor calls this.
        this.screenWidth = DimenUtils.getScreenWidth(this.getContext());
        this.screenHeight = DimenUtils.getScreenHeight(this.getContext());
        boundTop = 0;
        boundLeft = 0;
        boundBottom = screenHeight;
        boundRight = screenWidth;
    }

    public DragTextView(Context context) {
        super(context);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getDisplayMetrics();
        setOnTouchListener(this);
    }

    /**
     * Last rectangle this class laid the view out at, updated by setLayoutRect, by each move and
     * by setDragBounds.
     */
    private int top;
    private int bottom;
    private int left;
    private int right;
    private int boundTop;
    private int boundBottom;
    private int boundLeft;
    private int boundRight;
    /**
     * Set by any MOVE and cleared only through setDraged.
     */
    private boolean dragged;

    public void setDraged(boolean dragged) {
        this.dragged = dragged;
    }

    public boolean getHasDraged() {
        return this.dragged;
    }

    /**
     * Positions the view with layout() directly and records the rectangle so setDragBounds can
     * re-clamp it later.
     */
    public final void setLayoutRect(int left, int top, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;

        this.layout(this.left, this.top, this.right, this.bottom);
        DebugLogger.log("layoutmL:" + this.left + ",mT:" + this.top + "mR:" + this.right + ",mB:" + this.bottom);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                this.downRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                DebugLogger.log("按下：" + downRawX + "----X轴坐标");
                DebugLogger.log("按下：" + this.downRawY + "----Y轴坐标");
                break;

            case MotionEvent.ACTION_MOVE:
                dragged = true;
                // Raw screen coordinates are used because the view moves under the finger;
                // view-relative coordinates would shift with each layout.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;

                left = v.getLeft() + dx;
                bottom = v.getBottom() + dy;
                right = v.getRight() + dx;
                top = v.getTop() + dy;
                // Each clamp moves the opposite edge too, so the size is kept; for example, with
                // boundLeft 0, left -15 and width 100, the view becomes 0..100.
                if (left < boundLeft) {
                    left = boundLeft;
                    right = left + v.getWidth();
                }
                if (top < boundTop) {
                    top = boundTop;
                    bottom = top + v.getHeight();
                }
                // The right and bottom checks run after the left and top ones, so if the view is
                // larger than the bounds, the right and bottom edges win.
                if (right > boundRight) {
                    right = boundRight;
                    left = right - v.getWidth();
                }
                if (bottom > boundBottom) {
                    bottom = boundBottom;
                    top = bottom - v.getHeight();
                }

                v.layout(left, top, right, bottom);
                DebugLogger.log("绘制：" + "l=" + left + ";t=" + top + ";r=" + right + ";b=" + bottom);

                // Updated after moving, so the next delta is measured from this event rather than
                // from the down.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                v.postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                DebugLogger.log("离开：" + upRawX + "----X轴坐标");
                DebugLogger.log("离开：" + upRawY + "----Y轴坐标");
                deltaX = upRawX - downRawX;
                deltaY = upRawY - this.downRawY;
                DebugLogger.log("离开：" + deltaX + "----X轴坐标差值");
                DebugLogger.log("离开：" + deltaY + "----Y轴坐标差值");
                // Together the branches fire a click only when both deltaX and deltaY lie within
                // ±touchSlop.
                if (deltaX > 0 && deltaX <= touchSlop) {
                    if (deltaY >= 0 && deltaY <= touchSlop) {
                        DebugLogger.log("是否是点击事件：true");
                        performClick();
                    } else if (deltaY <= 0 && deltaY >= -touchSlop) {
                        DebugLogger.log("是否是点击事件：true");
                        performClick();
                    } else {
                        DebugLogger.log("是否是点击事件：false");
                    }
                } else if (deltaX <= 0 && deltaX >= -touchSlop && deltaY <= touchSlop && deltaY >= -touchSlop) {
                    DebugLogger.log("是否是点击事件：true");
                    performClick();
                } else {
                    DebugLogger.log("是否是点击事件：false");
                }
                break;

            default:
                break;
        }

        // The outer listener sees every event, including down and move, after this view has
        // handled it.
        if (outerTouchListener != null) {
            outerTouchListener.onOuterTouch(v, event);
        }

        // Consuming every event means clicks reach the click listener only through the
        // performClick calls above.
        return true;
    }

    /**
     * 设置拖动边界
     */
    public final void setDragBounds(int left, int top, int right, int bottom) {
        // Only top and bottom are stored; the horizontal bounds keep the screen width set at
        // construction.
        this.boundTop = top;
        this.boundBottom = bottom;
        // Re-clamps the stored rectangle only when it is out of bounds vertically; the horizontal
        // correction is applied in that case too.
        if (this.top < this.boundTop || this.bottom > this.boundBottom) {
            if (this.left < this.boundLeft) {
                this.left = this.boundLeft;
                this.right = this.left + this.getWidth();
            } else if (this.right > this.boundRight) {
                this.right = this.boundRight;
                this.left = this.right - this.getWidth();
            }

            if (this.top < this.boundTop) {
                this.top = this.boundTop;
                this.bottom = this.top + this.getHeight();
            } else if (this.bottom > this.boundBottom) {
                this.bottom = this.boundBottom;
                this.top = this.bottom - this.getHeight();
            }

            // Lays out from the stored fields, which setLayoutRect or an earlier drag must have
            // set; otherwise they are still zero.
            this.layout(this.left, this.top, this.right, this.bottom);
            this.postInvalidate();
        }

    }

}
