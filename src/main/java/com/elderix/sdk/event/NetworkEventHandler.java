package com.elderix.sdk.event;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.core.DownloadStrategy;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.util.ErrorReporter;

/**
 * A new network type (NETWORK_CHANGED, "network_type") becomes the controller's status and goes to
 * the download strategy, which
 * publishes DOWNLOAD_STRATEGY_CHANGED; once downloads may run again, the prefetcher picks up.
 */
public final class NetworkEventHandler implements MessageHandler {
    private final SdkController core;

    public NetworkEventHandler(SdkController core) {
        this.core = core;
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            Bundle b = msg.getData();
            EventType type = EventType.values()[b.getInt("type")];
            if (type == EventType.NETWORK_CHANGED) {
                // The controller's status is the network type that the config update checks.
                this.core.setStatus(b.getInt("network_type"));
                this.core.getSessionHelper().updateNetworkState(b.getInt("network_type"));
            } else if (type == EventType.DOWNLOAD_STRATEGY_CHANGED
                    && b.getInt("download_strategy") != DownloadStrategy.STATE_UNAVAILABLE) {
                this.core.getDispatcher().reschedulePrefetch();
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }
}
