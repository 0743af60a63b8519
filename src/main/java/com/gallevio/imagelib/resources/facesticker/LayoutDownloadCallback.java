/*
 * Download callback for a sticker's layout file that continues to the archive once the layout
 * arrives. Built with a group, it hands the sticker back to enqueueDownload as a member of that
 * group; otherwise it calls downloadArchive for the sticker alone. Either outcome clears layoutUrl
 * from pendingUrls.
 */
package com.gallevio.imagelib.resources.facesticker;

import com.gallevio.baselib.resources.DownloadGroup;
import com.gallevio.baselib.resources.ResourceDownloadCallback;
import com.gallevio.imagelib.resources.facesticker.api.GenericStickerListener;

final class LayoutDownloadCallback implements ResourceDownloadCallback {
    boolean addAfterLayout;
    DownloadGroup group;
    FaceStickerInfo parentInfo;
    final FaceStickerDownloadManager owner;
    FaceStickerInfo info;
    GenericStickerListener<FaceStickerInfo> listener;

    /**
     * Notifies the listener with 0 as soon as the callback is built, so the listener must not be
     * null.
     */
    public LayoutDownloadCallback(FaceStickerDownloadManager faceStickerDownloadManager, FaceStickerInfo faceStickerInfo, GenericStickerListener genericStickerListener) {
        this.owner = faceStickerDownloadManager;
        this.info = faceStickerInfo;
        this.listener = genericStickerListener;
        this.listener.onDownloaded(faceStickerInfo, faceStickerInfo, 0);
    }

    public LayoutDownloadCallback(FaceStickerDownloadManager faceStickerDownloadManager, DownloadGroup group, boolean addAfterLayout, FaceStickerInfo parentInfo, FaceStickerInfo child, GenericStickerListener genericStickerListener) {
        // info becomes the child sticker; the parent is kept only for the group hand-off.
        this(faceStickerDownloadManager, child, genericStickerListener);
        this.addAfterLayout = addAfterLayout;
        this.group = group;
        this.parentInfo = parentInfo;
    }

    @Override
    public final void onSuccess(String path) {
        this.owner.pendingUrls.remove(this.info.layoutUrl);
        if (this.addAfterLayout) {
            this.owner.enqueueDownload(this.group, this.parentInfo, this.info);
        } else {
            this.owner.downloadArchive(this.info);
        }
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onStarted(int status) {
    }

    /**
     * Failure ends the chain: no archive is requested, and the error code reaches the listener
     * through onSwitched.
     */
    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_requestLayout ### errorCode : ").append(errorCode).append("---- errorMsg : ").append(errorMsg).append(" ---- layoutUrl : ").append(this.info.layoutUrl);
        this.owner.pendingUrls.remove(this.info.layoutUrl);
        this.listener.onSwitched(this.info, this.info, errorCode);
    }
}
