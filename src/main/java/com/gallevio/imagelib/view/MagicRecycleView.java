/*
 * Pauses Glide image loading during very fast vertical flings and resumes it when scrolling stops.
 * Every touch event passes through a GestureDetector whose onFling callback pauses requests and
 * raises flingPending. onScrollStateChanged later resumes requests at idle and clears the flag.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gallevio.baselib.common.AppContext;

public class MagicRecycleView extends RecyclerView implements GestureDetector.OnGestureListener {

    private final GestureDetector gestureDetector;
    private boolean flingPending;

    public MagicRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is in pixels per second. Requests are paused through the application
        // context, so loads started under that context pause too.
        if (Math.abs(velocityY) > 10000) {
            com.bumptech.glide.Glide.with(AppContext.getContext()).pauseRequests();
            flingPending = true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector only observes the event; its result is ignored, so RecyclerView's own
        // scrolling still gets every event.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // At idle, Glide resumes only after a fast fling and while it is
            // paused. The flag resets on every idle.
            if (flingPending && com.bumptech.glide.Glide.with(AppContext.getContext()).isPaused()) {
                com.bumptech.glide.Glide.with(AppContext.getContext()).resumeRequests();
            }

            flingPending = false;
        }
    }

}
