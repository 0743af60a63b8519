package com.gallevio.baselib.common;

import android.content.DialogInterface;

/**
 * Show listener for the popup's dialog. It takes no action on show.
 */
final class PopupDismissListener$3 implements DialogInterface.OnShowListener {
    final PopupDismissListener popup;

    PopupDismissListener$3(final PopupDismissListener popupDismissListener) {
        popup = popupDismissListener;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
    }
}
