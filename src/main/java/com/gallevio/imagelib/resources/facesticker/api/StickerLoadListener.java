package com.gallevio.imagelib.resources.facesticker.api;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives sticker lists by kind, then builds the catalog from the server JSON.
 */
public interface StickerLoadListener<T> {
	/**
	 * Receive the sticker list of the given kind
	 */
	void setStickerList(int which, List<T> stickers);

    /**
     * Parse sticker json data
     */
    void populateFromJson(JSONObject json, int code);
}
