/*
 * Handles session lifecycle and preload messages from the core. SESSION_START and SESSION_END set
 * the core's mode to 1 and 2, log the session event and call refresh. The end of a session also
 * clears the cache, empties the tags and reschedules prefetch. PRELOAD_PROCESS logs the request
 * and hands the whole bundle back to the core. Failures are reported through ErrorReporter rather
 * than thrown.
 */
package com.elderix.sdk.event;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.MessageHandler;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.util.ContextUtils;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.Logger;

import java.util.Arrays;

public final class SessionEventHandler implements MessageHandler {

    private SdkController core = null;

    public SessionEventHandler(SdkController core) {
        this.core = core;
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            if (!this.core.isReady()) {
                Bundle b = msg.getData();
                EventType evt = EventType.values()[b.getInt("type")];

                switch (evt) {
                    case PRELOAD_PROCESS: {
                        String[] placements = b.getStringArray("placement");
                        int[] preloadCounts = b.getIntArray("preload_count");

                        // Bad parameters only produce a warning: the preload is still logged and
                        // the bundle is still handed to the core with the arrays as they are,
                        // including null ones.
                        if (placements == null || placements.length == 0 ||
                                preloadCounts == null || preloadCounts.length == 0 ||
                                placements.length != preloadCounts.length)
                            Logger.warn("Preload param incorrect, " +
                                            "placements: %s, counts: %s", placements == null ? "null" : Arrays.toString(placements),
                                    preloadCounts == null ? "null" : Arrays.toString(preloadCounts));

                        this.core.getEventTracker().logPreload(placements, preloadCounts);
                        this.core.handleBundle(b);
                    }
                    break;
                    case SESSION_START: {
                        this.core.setMode(1);

                        this.core.getEventTracker().logSessionStart(ContextUtils.describe(this.core.getContext()), DeviceInfo.collect());
                        this.core.registerTriggerResponse();

                        this.refresh();

                        if (SdkConfig.debugMode) {
                            if (this.core.getAdStore() != null) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("Session open: ");
                                sb.append("Core verion").append("[").append(DeviceUtils.getSdkVersion()).append("]");
                            }
                        }
                    }
                    break;
                    case SESSION_END: {
                        this.core.setMode(2);

                        // "duration" is read as an int and logged unchanged.
                        int duration = b.getInt("duration");
                        this.core.getEventTracker().logSessionEnd(duration);

                        // The cache is cleared before refresh and before prefetch is rescheduled,
                        // so that rescheduling follows an emptied cache.
                        this.core.getCache().clear();

                        this.refresh();

                        // The tags become an empty array here, whereas DataEventHandler passes
                        // null when it clears them.
                        this.core.setTags(new String[]{});

                        this.core.getDispatcher().reschedulePrefetch();
                        break;
                    }
                    case AD_MODE_CHANGED: {
                        this.core.getConfig();
                        if (!this.core.isBackgroundTaskActive()) {
                            this.core.stopBackgroundTask();
                        }
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.core.getBundleReceiver(), t);
        }
    }

    /**
     * Runs the config update when one is due (as at SDK_INIT); otherwise nothing happens.
     */
    private void refresh() {
        if (this.core.isBackgroundTaskRunning()) {
            this.core.runBackgroundTask();
        }
    }
}
