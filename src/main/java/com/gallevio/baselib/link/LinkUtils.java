package com.gallevio.baselib.link;

import android.net.Uri;

import com.gallevio.baselib.common.UrlHandler;

/** Tells the app's own links (UrlHandler's scheme) from web links. */
public final class LinkUtils {
    private LinkUtils() {
    }

    public static boolean isAppLink(Uri uri) {
        return uri != null && UrlHandler.isAppUrl(uri.toString());
    }

    public static Uri parse(String url) {
        return Uri.parse(url);
    }
}
