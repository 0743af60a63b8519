package com.gallevio.imagelib.camera;

import android.os.Message;

import com.gallevio.imagelib.view.ResultCallback;

final class FaceFrameClickCallback implements ResultCallback {

    final CameraPreivewFragment fragment;

    FaceFrameClickCallback(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Results are sent to uiHandler so they are handled on its thread. The message what is
     * MSG_FACE_PART_NONE for failure and MSG_FACE_PART_DELETE for success, with the part as obj.
     */
    @Override
    public final void onFailure(String part) {
        fragment.uiHandler.sendMessage(Message.obtain(fragment.uiHandler, CameraPreivewFragment.MSG_FACE_PART_NONE, part));
    }

    @Override
    public final void onSuccess(String part) {
        fragment.uiHandler.sendMessage(Message.obtain(fragment.uiHandler, CameraPreivewFragment.MSG_FACE_PART_DELETE, part));
    }
}
