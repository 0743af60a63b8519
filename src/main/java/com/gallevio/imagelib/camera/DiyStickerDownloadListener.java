/*
 * Tracks the stickers the fragment waits for. Switched and path-changed events drop a sticker from
 * the fragment's pendingStickers. When the last one goes, the fragment is told the stickers are
 * ready and rechecks the selected suite's unlock state.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;
import com.gallevio.imagelib.resources.facesticker.FaceStickerSuite;
import com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener;

final class DiyStickerDownloadListener implements StickerChangeListener {

    final CameraPreivewFragment fragment;

    DiyStickerDownloadListener(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    /** A download failed: the sticker is no longer waited for. */
    @Override
    public final void onSwitched(FaceStickerInfo sticker, FaceStickerInfo relatedSticker, int suiteid) {
        removePending(sticker);
    }

    @Override
    public final void onUnlocked(FaceStickerInfo sticker, FaceStickerInfo relatedSticker, int suiteid) {
    }

    @Override
    public final void onPathChanged(FaceStickerInfo sticker, FaceStickerInfo relatedSticker, String path) {
        removePending(sticker);
        // The sticker leaves the pending set before it is removed from the manager.
        FaceStickerManager.getInstance().removeSticker(sticker);
    }

    /** A download started (progress 0): the sticker stays pending until its files are in (onPathChanged). */
    @Override
    public final void onDownloaded(FaceStickerInfo sticker, FaceStickerInfo relatedSticker, int suiteid) {
    }

    /**
     * Locks only this listener, not the shared set. A sticker that is not pending changes nothing,
     * so a repeated event for the same sticker cannot fire the ready step again.
     */
    private synchronized void removePending(FaceStickerInfo faceStickerInfo) {
        if (fragment.pendingStickers.contains(faceStickerInfo)) {
            fragment.pendingStickers.remove(faceStickerInfo);
            if (fragment.pendingStickers.isEmpty()) {
                fragment.onStickersReady();
                // selectedSuite must be a FaceStickerSuite or the cast throws.
                fragment.checkStickerUnlocked((FaceStickerSuite) fragment.stickerPanel.selectedSuite);
            }
        }
    }
}
