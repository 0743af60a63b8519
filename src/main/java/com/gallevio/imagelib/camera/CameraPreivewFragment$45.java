package com.gallevio.imagelib.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class CameraPreivewFragment$45 implements DialogInterface.OnKeyListener {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$45(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        boolean flag = false;
        // Key code 4 is KEYCODE_BACK. The dialog is closed and the event is passed on to the
        // activity. Other keys return false and are left to the dialog.
        if (i == 4) {
            dialoginterface.dismiss();
            Activity activity = fragment.getActivity();
            flag = activity.dispatchKeyEvent(keyevent);
        }
        return flag;
    }
}
