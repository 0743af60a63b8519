package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.StickerAssetCopier;

/**
 * Runnable that starts the sticker asset copy through the shared StickerAssetCopier instance.
 */
final class CameraPreivewFragment$43 implements Runnable {
    final CameraPreivewFragment fragment;

    CameraPreivewFragment$43(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StickerAssetCopier.getInstance().startStickerCopy();
    }
}
