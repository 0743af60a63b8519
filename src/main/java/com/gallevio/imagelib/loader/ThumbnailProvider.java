package com.gallevio.imagelib.loader;

import android.graphics.Bitmap;

import java.io.FileInputStream;

/** Makes thumbnails: from a file's stream where there is one, else as a bitmap. */
public interface ThumbnailProvider {
    FileInputStream openStream(ThumbnailRequest request);

    Bitmap loadBitmap(ThumbnailRequest request);
}
