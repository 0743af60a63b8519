/*
 * Runs the SDK's HTTP requests on the executor given to the constructor. The text GET opens its
 * own connection and answers through a StringCallback. The JSON post and the JSON GET pass their
 * URL and body to a DownloadManager built on that same executor. Callbacks run on the executor's
 * thread, not the caller's.
 */
package com.elderix.sdk.net;

import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.download.DownloadManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's HTTP requests on its executor: a GET whose answer is text (VAST tags), and JSON posts
 * (through DownloadManager).
 */
public class Requester {
    protected final ExecutorService executor;
    /**
     * Built on the shared executor, so JSON requests and text GETs run on the same threads.
     */
    private final DownloadManager json;

    public Requester(ExecutorService executor) {
        this.executor = executor;
        this.json = new DownloadManager(executor);
    }

    public void get(final String url, final StringCallback callback) {
        executor.execute(() -> {
            String body;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int status = conn.getResponseCode();
                    // Any status outside 200-299 (for example 404) goes to the callback as is, and
                    // no body is read.
                    if (status / 100 != 2) {
                        callback.onError(status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    body = com.elderix.sdk.util.FileUtils.readText(in);
                    in.close();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Any thrown failure, such as a bad URL, a timeout or an I/O error, is reported as
                // ERROR_NETWORK, so onResponse is reached only after a 2xx body was read.
                callback.onError(DownloadManager.ERROR_NETWORK);
                return;
            }
            callback.onResponse(body);
        });
    }

    public void post(String url, JSONObject data, JsonCallback callback) {
        // A null payload becomes an empty object, so the request always carries a JSON body.
        json.requestJson(url, data == null ? new JSONObject() : data, callback);
    }

    /** A JSON GET; a query ("a=1&b=2") is added to the url when there is one. */
    public void get(String url, String query, JsonCallback callback) {
        json.requestJson(query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query,
                (String) null, callback);
    }
}
