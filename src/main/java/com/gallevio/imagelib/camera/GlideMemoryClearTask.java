/*
 * Clears Glide's in-memory image cache when run; Glide requires clearMemory on the main thread.
 */
package com.gallevio.imagelib.camera;

final class GlideMemoryClearTask implements Runnable {
    final CameraPreivewFragment fragment;

    GlideMemoryClearTask(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        com.bumptech.glide.Glide.get(fragment.getContext()).clearMemory();
    }
}
