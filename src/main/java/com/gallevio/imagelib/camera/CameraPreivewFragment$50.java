package com.gallevio.imagelib.camera;

/**
 * Runnable that makes one Glide call with the fragment's context.
 */
final class CameraPreivewFragment$50 implements Runnable {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$50(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        com.bumptech.glide.Glide.get(fragment.getContext()).clearMemory();
    }
}
