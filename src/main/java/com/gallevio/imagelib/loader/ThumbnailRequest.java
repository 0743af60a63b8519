package com.gallevio.imagelib.loader;

/** A thumbnail to load: the item it shows (data) and the size wanted. */
public class ThumbnailRequest {

    public final Object data;
    public final int width;
    public final int height;

    public ThumbnailRequest(Object data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
