/*
 * Starts the shared sticker asset copier's copy when run, on whatever thread executes this
 * runnable.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.StickerAssetCopier;

final class StickerCopyTask implements Runnable {
    final CameraPreivewFragment fragment;

    StickerCopyTask(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StickerAssetCopier.getInstance().startStickerCopy();
    }
}
