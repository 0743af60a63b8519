/*
 * Lets a component report ongoing interaction and receive raw motion events.
 */
package com.alterel.animationlist;

import android.view.MotionEvent;

public interface TouchEventHandler {
    boolean isInteracting();

    boolean onTouchEvent(MotionEvent motionEvent);
}
