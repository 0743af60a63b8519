package com.elderix.sdk.core.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.EventType;

/**
 * Preview links ("adpreview" or "crystalexpress" hosts) opened in a host activity. The last link
 * is kept in the settings named at construction, so that the next start previews it again; each
 * resolved link is published as TASK_ADPREVIEW ("preview_link").
 */
public final class DeepLinkHandler {
    private final SharedPreferences settings;

    public DeepLinkHandler(String settingsName, Context context) {
        this.settings = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
    }

    /** The link kept from an earlier preview, published again; null when there is none. */
    public final String resolveLink(Context context, SdkConfig config, EventBus eventBus) {
        String link = this.settings.getString("preview_link", null);
        return link == null ? null : publish(link, eventBus);
    }

    public final String resolvePreviewLink(Uri uri, Activity activity, SdkConfig config, EventBus eventBus) {
        String link = uri.toString();
        this.settings.edit().putString("preview_link", link).apply();
        return publish(link, eventBus);
    }

    private static String publish(String link, EventBus eventBus) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", EventType.TASK_ADPREVIEW.ordinal());
        bundle.putString("preview_link", link);
        eventBus.publish(bundle);
        return link;
    }

    /** A resolved link puts the SDK in preview mode; true when it did. */
    public static boolean handleResult(String result, ServingConfig servingConfig, SdkConfig config) {
        if (result == null || config == null) {
            return false;
        }
        config.setPreviewMode(true);
        return true;
    }
}
