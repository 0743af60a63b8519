package com.gallevio.baselib.link;

import android.net.Uri;

/** Hands an app link to the screen that opens it. */
public final class LinkDispatcher {
    private LinkDispatcher() {
    }

    public static boolean dispatch(Uri link, LinkHandler handler) {
        return link != null && handler != null && handler.handleLink(link);
    }
}
