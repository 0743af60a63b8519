package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$42 implements AnimationCallback {

    final CameraPreivewFragment fragment;

    CameraPreivewFragment$42(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the face panel once the animation delay has elapsed.
     */
    @Override
    public final void onDelayElapsed() {
        fragment.hideFacePanel();
    }
}
