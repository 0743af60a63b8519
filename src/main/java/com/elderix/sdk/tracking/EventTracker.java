/*
 * Keeps a line-per-event JSON log on disk and uploads it in batches. Each log* and track* method
 * builds a named event and passes it to log. log mirrors the event into the AdStore and appends it
 * to the file. flush reads the whole file, posts it once started and an event URL is known, and on
 * success rewrites the file without the lines it sent. All state is guarded by the instance lock,
 * but the network call itself runs outside it. At most one batch is in flight at a time.
 */
package com.elderix.sdk.tracking;

import android.os.Handler;

import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.data.AdStore;
import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's event log: each event ({"event": name, "time": ms, "preview": bool, "data": {...}}) is
 * appended as one line to the file "events" in the folder given to init/configure, and handed to
 * the preview AdStore when there is one. While started, the log is posted as {"events": [...]} to
 * the serving config's "event_url" (when it has one) and emptied once the server took it.
 */
public final class EventTracker {
    private final SdkController core;
    private final boolean previewMode;
    /**
     * Handler stored by configure; nothing in this class reads it.
     */
    private Handler handler;
    private ServingConfig servingConfig;
    private File logFile;
    private AdStore adStore;
    /**
     * Set by start and cleared by stop. While it is false, flush does nothing, but events are
     * still written.
     */
    private boolean started;
    /**
     * True from the moment a batch is posted until its callback runs, so a second flush cannot
     * resend the same lines.
     */
    private boolean sending;

    public EventTracker(SdkController core, boolean previewMode) {
        this.core = core;
        this.previewMode = previewMode;
    }

    /**
     * Same as configure. Until either is called, logFile is null and events reach only the
     * AdStore.
     */
    public final void init(Handler handler, ServingConfig servingConfig, File dir) {
        configure(handler, servingConfig, dir);
    }

    public final synchronized void configure(Handler handler, ServingConfig servingConfig, File dir) {
        this.handler = handler;
        this.servingConfig = servingConfig;
        this.logFile = new File(dir, "events");
    }

    public final synchronized void setAdStore(AdStore adStore) {
        this.adStore = adStore;
    }

    /**
     * started is set under the lock and flush is called after it is released, because flush takes
     * the lock itself and must not make the network call while holding it.
     */
    public final void start() {
        synchronized (this) {
            this.started = true;
        }
        flush();
    }

    public final synchronized void stop() {
        this.started = false;
    }

    public final void logSessionStart(JSONObject context, JSONObject device) {
        log("session_start", put(put(new JSONObject(), "context", context), "device", device));
    }

    public final void logSessionEnd(int duration) {
        log("session_end", put(new JSONObject(), JsonKeys.DURATION, duration));
    }

    public final void logPreload(String[] placements, int[] counts) {
        JSONObject data = new JSONObject();
        JSONArray jPlacements = new JSONArray();
        JSONArray jCounts = new JSONArray();
        // A null array gives an empty JSON array instead of a missing key.
        for (int i = 0; placements != null && i < placements.length; i++) {
            jPlacements.put(placements[i]);
        }
        for (int i = 0; counts != null && i < counts.length; i++) {
            jCounts.put(counts[i]);
        }
        log("preload_request", put(put(data, "placements", jPlacements), "counts", jCounts));
    }

    public final void logAdRequest(String placement, String token, int requested, int responded, long elapsed) {
        JSONObject data = put(put(new JSONObject(), "placement", placement), "token", token);
        // The responded count is stored under "result", and elapsed is stored under the shared
        // duration key.
        log("ad_request", put(put(put(data, "requested", requested), "result", responded), JsonKeys.DURATION, elapsed));
    }

    public final void logCustomEvent(String name, JSONObject data) {
        log("custom_" + name, data);
    }

    public final void logAdResult(JSONObject data) {
        log("ad_result", data);
    }

    public final void logAdEvent(TriggerType type, JSONObject data) {
        // The event name is the trigger type in lower case; CLICK gives "ad_event_click".
        log("ad_event_" + type.name().toLowerCase(Locale.ROOT), data);
    }

    /**
     * Unlike logAdEvent, this sends the log at once if started, so tracking does not wait for the
     * next flush.
     */
    public final void sendTracking(TriggerType type, JSONObject data) {
        log("tracking_" + type.name().toLowerCase(Locale.ROOT), data);
        flush();
    }

    public final void logVideoView(JSONObject data) {
        log("video_view", data);
    }

    public final void sendVideoViewTracking(JSONObject data) {
        log("tracking_video_view", data);
        flush();
    }

    public final void trackPreload(JSONObject data) {
        log("preload", data);
    }

    public final void trackLoad(JSONObject data) {
        log("load", data);
    }

    public final void trackDownloadTraffic(JSONObject data) {
        log("download_traffic", data);
    }

    public final void reportError(String reason, String message, List<String> stack) {
        JSONObject data = put(put(new JSONObject(), "reason", reason), "message", message);
        // A null stack is sent as an empty array.
        log("error", put(data, "stack", stack == null ? new JSONArray() : new JSONArray(stack)));
        flush();
    }

    /**
     * Synchronized so that lines from different threads are never interleaved in the file.
     */
    private synchronized void log(String name, JSONObject data) {
        JSONObject event = put(put(put(put(new JSONObject(), "event", name), "time", System.currentTimeMillis()),
                "preview", this.previewMode), "data", data);
        if (this.adStore != null) {
            this.adStore.add(event);
        }
        if (this.logFile == null) {
            return;
        }
        FileWriter out = null;
        try {
            // The true flag appends, so earlier unsent events stay in the file.
            out = new FileWriter(this.logFile, true);
            out.write(event.toString());
            out.write('\n');
            out.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeQuietly(out);
        }
    }

    /** The logged events, oldest first. */
    public final synchronized JSONArray readEvents() {
        JSONArray events = new JSONArray();
        // A line that does not parse is logged and skipped, and the other events are still
        // returned.
        for (String line : readLines()) {
            try {
                events.put(new JSONObject(line));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return events;
    }

    private List<String> readLines() {
        List<String> lines = new ArrayList<String>();
        if (this.logFile == null || !this.logFile.exists()) {
            return lines;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(this.logFile);
            // The file is split on newlines and empty lines are dropped, such as the one after the
            // final newline.
            for (String line : FileUtils.readText(in).split("\n")) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
            in.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeQuietly(in);
        }
        return lines;
    }

    private void flush() {
        final String url;
        final JSONArray events;
        synchronized (this) {
            url = this.servingConfig == null ? null : this.servingConfig.getEventUrl();
            // Nothing is sent before start, while a batch is in flight, without an event URL,
            // before configure, or when the file is empty.
            if (!this.started || this.sending || url == null || this.logFile == null) {
                return;
            }
            events = readEvents();
            if (events.length() == 0) {
                return;
            }
            this.sending = true;
        }
        // The completion callback runs later, so it takes the lock again before touching the file
        // and the sending flag.
        this.core.getDownloadQueue().requestJson(url, put(new JSONObject(), "events", events), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                synchronized (EventTracker.this) {
                    // Events logged while the batch was on its way stay for the next one.
                    List<String> lines = readLines();
                    FileWriter out = null;
                    try {
                        out = new FileWriter(logFile, false);
                        for (String line : lines.subList(Math.min(events.length(), lines.size()), lines.size())) {
                            out.write(line);
                            out.write('\n');
                        }
                        out.close();
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        closeQuietly(out);
                    }
                    sending = false;
                }
            }

            @Override
            public void onFailure(int error) {
                synchronized (EventTracker.this) {
                    // On failure the file is left untouched, so the same events go out with the
                    // next flush.
                    sending = false;
                }
            }
        });
    }

    /**
     * On the normal path the stream is already closed, and a second close on a Closeable has no
     * effect.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL so the key is written with a JSON null;
            // org.json's put with a plain null removes the key instead.
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            Logger.error(e);
        }
        return json;
    }
}
