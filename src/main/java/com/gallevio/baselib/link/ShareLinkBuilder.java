package com.gallevio.baselib.link;

import android.content.Context;
import android.text.TextUtils;

import com.gallevio.baselib.R;
import com.gallevio.baselib.common.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The web links the app shares: the SNS server's address (the "sns.server" system property, else
 * the sns_server_url resource) followed by "share/" and the parts, each URL-encoded, joined by "/".
 * For example build("1", "challenge", "summer fun") gives ".../share/1/challenge/summer+fun".
 */
public final class ShareLinkBuilder {
    private ShareLinkBuilder() {
    }

    public static String build(String... parts) throws UnsupportedEncodingException {
        String base = System.getProperty("sns.server");
        if (TextUtils.isEmpty(base)) {
            Context context = AppContext.getContext();
            base = context != null ? context.getString(R.string.sns_server_url) : "";
        }
        StringBuilder link = new StringBuilder(base.endsWith("/") ? base : base + "/").append("share");
        for (String part : parts) {
            link.append('/').append(URLEncoder.encode(part, "UTF-8"));
        }
        return link.toString();
    }
}
