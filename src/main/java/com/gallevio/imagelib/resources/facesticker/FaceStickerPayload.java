/*
 * Carries one partial update for a sticker row through notifyItemChanged. The type is one of the
 * four constants that the holders' bindPayload switches match.
 */
package com.gallevio.imagelib.resources.facesticker;

public final class FaceStickerPayload {
    /*package*/ static final int TYPE_DOWNLOAD_START = 0,
            TYPE_UPDATE_PROGRESS = 1,
            TYPE_MARK_DOWNLOADED = 2,
            TYPE_SHOW_DOWNLOAD = 3;
    public FaceStickerInfo sticker;
    public int type;
    public int progress;

    public FaceStickerPayload(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    /**
     * Leaves progress at 0.
     */
    public FaceStickerPayload(int type, FaceStickerInfo info) {
        this.type = type;
        this.sticker = info;
    }
}
