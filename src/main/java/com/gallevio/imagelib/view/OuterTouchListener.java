/*
 * Touch callback that TextPanel installs on its DragTextView; it returns a boolean to the caller.
 */
package com.gallevio.imagelib.view;

import android.view.MotionEvent;
import android.view.View;

public interface OuterTouchListener {

    boolean onOuterTouch(View v, MotionEvent event);

}
