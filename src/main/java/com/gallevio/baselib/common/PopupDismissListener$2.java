package com.gallevio.baselib.common;

import android.content.DialogInterface;

/**
 * Dismiss listener for the popup's dialog. It takes no action on dismiss.
 */
final class PopupDismissListener$2 implements DialogInterface.OnDismissListener {
    final PopupDismissListener popup;

    PopupDismissListener$2(final PopupDismissListener popupDismissListener) {
        popup = popupDismissListener;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
    }
}
