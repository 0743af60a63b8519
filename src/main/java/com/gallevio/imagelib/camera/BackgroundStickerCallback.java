/*
 * Applies a background sticker picked in the panel through the fragment's filter controller, then
 * refreshes the fragment UI.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.StickerCallback;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;

final class BackgroundStickerCallback implements StickerCallback {

    final BackgroundPanelOpenCallback outer;

    BackgroundStickerCallback(BackgroundPanelOpenCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onStickerChanged(FaceStickerInfo sticker, String organName) {
        FaceStickerManager.getInstance().updateSelection(sticker);
        // When checked, the sticker found by the passed sticker's organ name and 0 is applied
        // instead of the one passed in; a null lookup applies nothing but still refreshes the UI.
        if (sticker.isChecked) {
            FaceStickerInfo info = FaceStickerManager.getInstance().findInfo(sticker.organName, 0);
            if (info != null)
                outer.fragment.filterController.applySticker(Integer.valueOf(info.id).intValue(), info.organName, outer.fragment.filterListView);
        } else {
            // The id is a string, so a non-numeric value throws NumberFormatException here.
            int stickerId = Integer.valueOf(sticker.id).intValue();
            outer.fragment.filterController.applySticker(stickerId, organName, outer.fragment.filterListView);
        }
        outer.fragment.updateUi();
    }
}
