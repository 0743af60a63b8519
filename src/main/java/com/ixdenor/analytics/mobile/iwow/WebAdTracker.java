package com.ixdenor.analytics.mobile.iwow;

import android.webkit.WebView;

/** Tracks an ad shown in a WebView, as a display ad whose view is the WebView. */
public final class WebAdTracker extends NativeDisplayTracker {
    WebAdTracker(WebView webView) {
        super(webView, "web");
    }

    @Override
    String kind() {
        return "web";
    }
}
