package com.gallevio.imagelib.resources.facesticker;

import java.util.Map;

/** A suite of face stickers: each part ("hair", "eyes", ...) mapped to the id of its sticker, 0 for none. */
public interface FaceStickerSuite extends Map<String, Integer> {
}
