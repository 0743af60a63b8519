package com.elderix.sdk.event;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.Logger;

/**
 * The SDK's own life: SDK_INIT starts the event log and the trigger responses and runs the config
 * update when one is due; SDK_FINI stops the log; SDK_SHUT_DOWN stops the log and the prefetcher;
 * SDK_NON_READY_STATUS forces a config update; a preview link (TASK_ADPREVIEW) forces one too, so
 * that the previewed campaign's config comes in. The other types are logged.
 */
public final class SdkEventHandler implements MessageHandler {
    private final SdkController core;

    public SdkEventHandler(SdkController core) {
        this.core = core;
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            Bundle b = msg.getData();
            EventType type = EventType.values()[b.getInt("type")];
            switch (type) {
                case SDK_INIT:
                    this.core.startEventTracking();
                    this.core.registerTriggerResponse();
                    if (this.core.isBackgroundTaskRunning()) {
                        this.core.runBackgroundTask();
                    }
                    break;
                case SDK_FINI:
                    this.core.stopEventTracking();
                    break;
                case SDK_SHUT_DOWN:
                    this.core.stopEventTracking();
                    this.core.shutdown();
                    break;
                case SDK_NON_READY_STATUS:
                case TASK_ADPREVIEW:
                    this.core.stopBackgroundTask();
                    break;
                default:
                    Logger.debug("SDK event %s", type.name());
                    break;
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }
}
