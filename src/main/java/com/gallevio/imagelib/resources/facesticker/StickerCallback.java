package com.gallevio.imagelib.resources.facesticker;

/**
 * style sticker change notify callback
 *
 */
public interface StickerCallback {

    /**
     * face sticker change callback
     *
     * @param info sticker info
     * @param faceStickerPath new face sticker path
     */
    public void onStickerChanged(FaceStickerInfo info, String faceStickerPath);
}
