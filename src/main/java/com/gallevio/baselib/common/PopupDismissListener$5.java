package com.gallevio.baselib.common;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissListener$5 implements View.OnTouchListener {
    final PopupDismissListener popup;

    PopupDismissListener$5(final PopupDismissListener popupDismissListener) {
        popup = popupDismissListener;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Dismisses only while touch dismissal is enabled and a dialog exists.
        if (popup.touchDismissEnabled && popup.dialog != null) {
            popup.dismissByTouch();
        }
        // Returning false leaves the touch event to the view's own handling.
        return false;
    }
}
