package com.torrobex.sdk;

/**
 * A native ad: the host lays out its title, icon, cover, call to action and description, and
 * registers its view for clicks. Its error, listener, image and media view types are
 * NativeAd$AdError, NativeAd$__AdListener, NativeAd$Image and NativeAd$MediaView.
 */
public interface NativeAd {
    /** How a native video goes full screen. */
    enum FullScreenMode {
        NONE, LANDSCAPE, PORTRAIT
    }

    String getTitle();

    String getDescription();

    String getCallToAction();

    NativeAd$Image getIcon();
}
