/*
 * Handler that forwards every message it receives to PhotoGridDialogFragment.onMessage and holds a
 * strong reference to its fragment.
 */
package com.gallevio.baselib.ui;

import android.os.Handler;
import android.os.Message;

final class PhotoGridHandler extends Handler {
    final PhotoGridDialogFragment fragment;

    PhotoGridHandler(PhotoGridDialogFragment fr) {
        fragment = fr;
    }

    @Override
    public final void handleMessage (Message msg) {
    	PhotoGridDialogFragment.onMessage(msg);
    }
}
