package com.gallevio.imagelib.camera.sticker;

/** Told by the sticker panel when a sticker (by id) is chosen or the sticker is taken off. */
public interface StickerPanelListener {
    void onStickerSelected(String stickerId);

    void onStickerCleared();
}
