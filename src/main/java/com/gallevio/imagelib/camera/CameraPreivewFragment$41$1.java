package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.StickerCallback;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;

final class CameraPreivewFragment$41$1 implements StickerCallback {

    final CameraPreivewFragment$41 outer;

    CameraPreivewFragment$41$1(CameraPreivewFragment$41 outer) {
        this.outer = outer;
    }

    /**
     * A checked sticker applies the sticker found for its organ name with index 0, if one exists.
     * An unchecked sticker applies its own id with the given name. The UI is refreshed in both
     * cases.
     */
    @Override
    public final void onStickerChanged(FaceStickerInfo faceStickeInfo, String s) {
        FaceStickerManager.getInstance().updateSelection(faceStickeInfo);
        if (faceStickeInfo.isChecked) {
            FaceStickerInfo info = FaceStickerManager.getInstance().findInfo(faceStickeInfo.organName, 0);
            if (info != null)
                outer.fragment.filterController.applySticker(Integer.valueOf(info.id).intValue(), info.organName, outer.fragment.filterListView);
        } else {
            // Integer.valueOf throws NumberFormatException if the id is not numeric.
            int i = Integer.valueOf(faceStickeInfo.id).intValue();
            outer.fragment.filterController.applySticker(i, s, outer.fragment.filterListView);
        }
        outer.fragment.updateUi();
    }
}
