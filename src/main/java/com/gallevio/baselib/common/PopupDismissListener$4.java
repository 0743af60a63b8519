package com.gallevio.baselib.common;

import android.os.Handler;
import android.os.Message;

final class PopupDismissListener$4 extends Handler {
    final PopupDismissListener popup;

    PopupDismissListener$4(final PopupDismissListener popupDismissListener) {
        popup = popupDismissListener;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Message 1 calls hide(false) and message 2 calls show(). Any other what value is ignored.
        switch (message.what) {
            case 1: {
                popup.hide(false);
                break;
            }
            case 2: {
                popup.show();
                break;
            }
        }
    }
}
