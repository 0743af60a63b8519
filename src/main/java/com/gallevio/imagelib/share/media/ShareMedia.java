package com.gallevio.imagelib.share.media;

/** A saved picture or video handed to a share target: its file path and MIME type. */
public class ShareMedia {

    private final String path;
    private final String mimeType;

    public ShareMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
