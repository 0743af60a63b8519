package com.torrobex.sdk;

/** A native ad's image: where it is (a local path or URL) and its size in pixels. */
public class NativeAd$Image {
    private final String url;
    private final int width;
    private final int height;

    public NativeAd$Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public final String getUrl() {
        return url;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
