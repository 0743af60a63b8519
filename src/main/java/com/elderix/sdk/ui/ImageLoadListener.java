package com.elderix.sdk.ui;

import android.graphics.Bitmap;

/**
 * One image load of the SDK's BitmapCache: the file to decode (getUrl, a local path), the key it is
 * kept under, and the answer.
 */
public interface ImageLoadListener {
    void onLoadStarted();

    void onLoaded(Bitmap bitmap);

    void onError(int errorCode, String msg);

    String getKey();

    String getUrl();
}
