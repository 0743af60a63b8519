/*
 * Hides the fragment's face panel once the animation delay it is registered for has elapsed.
 */
package com.gallevio.imagelib.camera;

final class FacePanelCloseCallback implements AnimationCallback {

    final CameraPreivewFragment fragment;

    FacePanelCloseCallback(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelayElapsed() {
        fragment.hideFacePanel();
    }
}
