package com.gallevio.imagelib.resources.a.a;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.StickerCatalog;

/**
 * sticker event
 */
public class StickerEvent {

    /**
     * type
     */
    public int type = -1;

    /**
     * name
     */
    public String name;

    /**
     * flag
     */
    public boolean enabled;

    /**
     * sticker info
     */
    public FaceStickerInfo sticker;

    /**
     * sticker catalog
     */
    public StickerCatalog payload;

    /**
     * @param type type
     */
    public StickerEvent(int type) {
        // Each constructor sets type and at most one other field. The rest stay null or false, so
        // type tells which field is meaningful.
        this.type = type;
    }

    /**
     * @param type type
     * @param name name
     */
    public StickerEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * @param type type
     * @param enabled enabled
     */
    public StickerEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * @param type type
     * @param sticker sticker
     */
    public StickerEvent(int type, FaceStickerInfo sticker) {
        this.type = type;
        this.sticker = sticker;
    }

    /**
     * @param type type
     * @param payload catalog
     */
    public StickerEvent(int type, StickerCatalog payload) {
        this.type = type;
        this.payload = payload;
    }
}
