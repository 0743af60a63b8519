package com.gallevio.imagelib.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitDialogKeyListener implements DialogInterface.OnKeyListener {
    final CameraPreivewFragment fragment;

    ExitDialogKeyListener(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // For KEYCODE_BACK the dialog is closed and the event is passed on to the
        // activity. Other keys return false and are left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            Activity activity = fragment.getActivity();
            handled = activity.dispatchKeyEvent(event);
        }
        return handled;
    }
}
