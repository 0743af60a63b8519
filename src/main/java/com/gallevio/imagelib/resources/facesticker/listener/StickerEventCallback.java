package com.gallevio.imagelib.resources.facesticker.listener;

import com.gallevio.imagelib.resources.facesticker.api.GenericStickerListener;

/**
 * Hears the sticker events of every download (switched, path changed, progress, started), for
 * any sticker type.
 */
@SuppressWarnings("rawtypes")
public interface StickerEventCallback extends GenericStickerListener {
}
