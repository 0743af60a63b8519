package com.ixdenor.analytics.mobile.iwow;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the trackers' events as JSON (POST <server>/track) to the tracking server named by the
 * system property "ixdenor.server"; without it, events are only kept as the last one sent.
 */
final class TrackingReporter {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile JSONObject last;

    private TrackingReporter() {
    }

    static JSONObject lastEvent() {
        return last;
    }

    static void report(final JSONObject event) {
        last = event;
        final String server = System.getProperty("ixdenor.server");
        if (server == null || server.isEmpty()) {
            return;
        }
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/track").openConnection();
                try {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(event.toString().getBytes("UTF-8"));
                    out.close();
                    conn.getResponseCode();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // The tracker never disturbs the app: a lost event is dropped.
            }
        });
    }
}
