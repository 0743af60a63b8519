/*
 * Runs each request on the executor. fetch opens the connection, posts the body as UTF-8 JSON when
 * there is one, rejects any status outside 2xx, unwraps a gzip answer and parses the text as a
 * JSON object. run turns the thrown exception into the callback's failure code, and only a parsed
 * object reaches onSuccess. Every callback arrives on the executor thread.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.core.MultiMemberGzipInputStream;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Makes the SDK's JSON requests on its executor: GET when there is no body, else POST. A gzip
 * answer is unpacked. The callback gets the parsed object, or the HTTP status of a failed answer,
 * ERROR_NETWORK when there is none, or ERROR_PARSE when it is not a JSON object.
 */
public final class DownloadManager {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    private final ExecutorService executor;

    public DownloadManager(ExecutorService executor) {
        this.executor = executor;
    }

    public final void requestJson(String url, JSONObject data, JsonCallback callback) {
        // A null JSON object stays null here, which makes the request a GET.
        requestJson(url, data == null ? null : data.toString(), callback);
    }

    public final void requestJson(final String url, final String body, final JsonCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = fetch(url, body);
                } catch (HttpStatusException e) {
                    callback.onFailure(e.status);
                    return;
                } catch (org.json.JSONException e) {
                    callback.onFailure(ERROR_PARSE);
                    return;
                } catch (Exception e) {
                    callback.onFailure(ERROR_NETWORK);
                    return;
                }
                // onSuccess is called outside the try, so an exception thrown by the callback
                // itself is not turned into onFailure.
                callback.onSuccess(json);
            }
        });
    }

    static JSONObject fetch(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Integer division keeps 200 to 299: 204 / 100 is 2, while 304 / 100 is 3 and throws.
            if (status / 100 != 2) {
                throw new HttpStatusException(status);
            }
            InputStream in = conn.getInputStream();
            // The stream is unwrapped only when the answer declares gzip in Content-Encoding;
            // otherwise the raw bytes are read as text.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new MultiMemberGzipInputStream(in);
            }
            String text = com.elderix.sdk.util.FileUtils.readText(in);
            in.close();
            return new JSONObject(text);
        } finally {
            // disconnect runs on every path, including a thrown status error or parse error.
            conn.disconnect();
        }
    }

    static final class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
