package com.torrobex.sdk;

/** The short listener of a native ad: error, loaded and clicked. */
public interface NativeAd$__AdListener {
    void onError(NativeAd$AdError error);

    void onAdLoaded();

    void onAdClicked();
}
