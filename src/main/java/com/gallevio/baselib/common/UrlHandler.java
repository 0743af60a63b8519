package com.gallevio.baselib.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The app's own links (magicam://...): web pages hand them here instead of loading them. A link
 * opens the app screen that declares it in the manifest.
 */
public final class UrlHandler {
    public static final String APP_SCHEME = "magicam";

    private UrlHandler() {
    }

    public static boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return APP_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /** Opens url inside the app; false when it is no app link or no screen takes it. */
    public static boolean handleUrl(Context context, String url, String source, boolean newTask) {
        if (context == null || !isAppUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_src", source);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
