/*
 * Turns a trigger response into an action. The URL's macros are first filled by TriggerUrlBuilder
 * from the controller's config and the current tracking source. A CLICK then starts an activity.
 * Any other type is fired as a background text GET whose body is ignored.
 */
package com.elderix.sdk.triggerresponse;

import android.content.Intent;
import android.net.Uri;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.net.Requester;
import com.elderix.sdk.net.StringCallback;
import com.elderix.sdk.util.Logger;
import com.torrobex.sdk.WebViewActivity;

/**
 * Runs a trigger's response: a click opens its URL (in the SDK's browser when the serving config
 * says "open_in_webview", else in the system's), any other event calls its URL as a tracking pixel.
 */
public final class TriggerDispatcher {
    private final SdkController core;
    /**
     * May stay null; TriggerUrlBuilder then fills [SOURCE] with an empty string.
     */
    private TrackingSource trackingSource;

    public TriggerDispatcher(SdkController core) {
        this.core = core;
    }

    public final void setTrackingSource(TrackingSource trackingSource) {
        this.trackingSource = trackingSource;
    }

    public final void execute(TriggerResponse response) {
        // A response without a URL does nothing.
        if (response == null || response.getUrl() == null) {
            return;
        }
        final String url = TriggerUrlBuilder.build(response.getUrl(), this.core.getConfig(), this.trackingSource);
        if (response.getType() == TriggerType.CLICK) {
            ServingConfig servingConfig = this.core.getServingConfig();
            // Without a serving config, the system browser is used.
            Intent intent = servingConfig != null && servingConfig.isOpenInWebView()
                    ? new Intent(this.core.getContext(), WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The controller's context may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.core.getContext().startActivity(intent);
        } else {
            // Each call builds a new Requester on the controller's executor. Failures are only
            // logged and are not retried.
            new Requester(this.core.getExecutor()).get(url, new StringCallback() {
                @Override
                public void onResponse(String body) {
                }

                @Override
                public void onError(int code) {
                    Logger.warn("Tracking %s failed: %d", url, code);
                }
            });
        }
    }
}
