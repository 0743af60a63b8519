package com.gallevio.baselib.common;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs on the next layout pass, calling access$3400 with popup.layoutTarget. It then unregisters
 * itself so later layouts do not repeat it.
 */
final class PopupDismissListener$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PopupDismissListener popup;
    final View view;

    PopupDismissListener$1(final PopupDismissListener popupDismissListener, final View val$view) {
        popup = popupDismissListener;
        view = val$view;
    }

    @Override
    public final void onGlobalLayout() {
        PopupDismissListener.access$3400(popup, popup.layoutTarget);
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
