/*
 * Base for download callbacks that care only about the outcome: onProgress and onStarted are final
 * no-ops, and subclasses such as the logo task in BaseFaceStickerManager override onSuccess and
 * onFailure.
 */
package com.gallevio.imagelib.resources.facesticker;

import com.gallevio.baselib.resources.ResourceDownloadCallback;

// Ignores progress updates; subclasses handle success and failure.
public class SilentResourceCallback implements ResourceDownloadCallback {
    final BaseFaceStickerManager owner;

    protected SilentResourceCallback(BaseFaceStickerManager baseFaceStickerManager) {
        this.owner = baseFaceStickerManager;
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onStarted(int status) {
    }

    @Override
    public void onSuccess(String path) {
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
    }
}
