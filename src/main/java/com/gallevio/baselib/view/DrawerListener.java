/*
 * Callbacks a drawer reports: scroll progress, closing, state changes and raw touch events.
 */
package com.gallevio.baselib.view;

import android.view.MotionEvent;

/**
 * Callback interface for drawer events.
 */
public interface DrawerListener {
    public void onDrawerScrolled(int status, int target);

    public void onDrawerClosed();

    public void onDrawerStateChanged(int newState);

    public void onDrawerTouch(MotionEvent motionEvent);

}
