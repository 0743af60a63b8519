package com.gallevio.imagelib.camera;

import android.os.Message;

import com.gallevio.imagelib.view.ResultCallback;

final class CameraPreivewFragment$51 implements ResultCallback {

    final CameraPreivewFragment fragment;

    CameraPreivewFragment$51(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Results are sent to uiHandler so they are handled on its thread. The message what is 18 for
     * failure and 17 for success, with the uuid as obj.
     */
    @Override
    public final void onFailure(String uuid) {
        fragment.uiHandler.sendMessage(Message.obtain(fragment.uiHandler, 18, uuid));
    }

    @Override
    public final void onSuccess(String uuid) {
        fragment.uiHandler.sendMessage(Message.obtain(fragment.uiHandler, 17, uuid));
    }
}
