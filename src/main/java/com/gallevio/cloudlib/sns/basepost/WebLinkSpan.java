/*
 * Span over a web URL found in post text. On tap it makes sure the URL has a scheme. App links go
 * to LinkDispatcher when the context is a LinkHandler, and any other URL opens through an
 * ACTION_VIEW intent.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallevio.baselib.link.LinkDispatcher;
import com.gallevio.baselib.link.LinkHandler;
import com.gallevio.baselib.link.LinkUtils;

final class WebLinkSpan extends LinkSpan {

    final String url;
    final Context context;

    WebLinkSpan(String text, int color, int pressedBackgroundColor, boolean isFromFeed, String url, Context context) {
        super(text, color, pressedBackgroundColor, isFromFeed);
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onClick(View widget) {
        String url = this.url.startsWith("http") ? this.url : "http://" + this.url;
        Uri uri = Uri.parse(url);
        // App links are dispatched in-app only if the stored context implements LinkHandler;
        // otherwise they open like any other URL.
        if (LinkUtils.isAppLink(uri) && context instanceof LinkHandler) {
            LinkDispatcher.dispatch(LinkUtils.parse(url), (LinkHandler) context);
        } else {
            // Exceptions from starting the activity, such as no app handling the intent, are
            // printed and the tap is dropped.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
