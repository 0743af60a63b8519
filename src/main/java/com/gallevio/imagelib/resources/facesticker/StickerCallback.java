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
     * @param organName the face organ of the sticker
     */
    public void onStickerChanged(FaceStickerInfo info, String organName);
}
