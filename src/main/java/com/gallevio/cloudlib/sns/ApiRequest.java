/*
 * Builds one POST to the SNS server and delivers its outcome to an ApiCallback through a
 * main-thread Handler. The builder methods fill in params, an optional file and a progress
 * listener. submit then posts onStart, and a kept result when caching is on, before it hands
 * perform to a shared thread pool, so those calls reach the callback first. perform writes the
 * body, reads the answer, checks the HTTP status and the JSON "code", parses with the Parser, and
 * posts either success or fail. The volatile flags coordinate the caller, worker and main threads,
 * and the owner reference turns late results into onCancel.
 */
package com.gallevio.cloudlib.sns;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call to the SNS server, made by PostApi: a POST of form parameters (or of one file, as
 * multipart) to a path under CloudConfig.getServerUrl(). It runs on a background thread once
 * started (submit, or its other names attach/execute/start/send) and reports to its ApiCallback on
 * the main thread. A request started with an owner (an Activity or a support Fragment) reports
 * onCancel instead of a result when the owner has gone by then.
 */
public class ApiRequest<T> {

    /** Turns a successful answer ({"code":0,...}) into the result. */
    public interface Parser<T> {
        T parse(JSONObject answer, boolean hasUserIdentity) throws Exception;
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by every request, keyed by cacheKey. A later successful result with the same key
     * replaces the earlier one.
     */
    private static final Map<String, Object> CACHE = new java.util.concurrent.ConcurrentHashMap<String, Object>();
    private static final String BOUNDARY = "----SnsApiRequestBoundary";

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Parser<T> parser;
    private final ApiCallback<T> callback;
    private String fileField;
    private String filePath;
    private boolean useCache;
    private boolean forceRefresh;
    private volatile boolean cancelled;
    private volatile boolean started;
    private volatile boolean done;
    private WeakReference<Object> owner;
    private com.gallevio.baselib.network.SearchPostAdapter progressListener;

    ApiRequest(String path, Parser<T> parser, ApiCallback<T> callback) {
        this.path = path;
        this.parser = parser;
        this.callback = callback;
    }

    ApiRequest<T> param(String name, Object value) {
        // Null values are dropped, so they appear neither in the body nor in the cache key.
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    ApiRequest<T> file(String field, String path) {
        this.fileField = field;
        this.filePath = path;
        return this;
    }

    /** Reports how much of the file has been sent, 0..100, on the main thread. */
    ApiRequest<T> progress(com.gallevio.baselib.network.SearchPostAdapter listener) {
        this.progressListener = listener;
        return this;
    }

    /** Hands a result kept from the same request earlier to onCacheLoaded before the fresh one. */
    ApiRequest<T> cached() {
        this.useCache = true;
        return this;
    }

    /** Skips the kept result: only the fresh one is delivered. */
    public ApiRequest<T> forceRefresh() {
        forceRefresh = true;
        return this;
    }

    /** Nothing to get ready before start: kept for callers that call it first. */
    public ApiRequest<T> prepare() {
        return this;
    }

    public ApiRequest<T> submit(Object owner) {
        // A second start under any of the alias names does nothing, so the request runs at most
        // once.
        if (started) {
            return this;
        }
        started = true;
        // Held weakly so that a pending request does not keep a closed screen in memory.
        this.owner = owner == null ? null : new WeakReference<Object>(owner);
        // This is posted before the worker starts, and the main Handler runs posts in order, so
        // onStart always precedes onCacheLoaded and the final result.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) {
                    callback.onStart();
                }
            }
        });
        // forceRefresh only skips reading the cache. perform still stores the fresh result when
        // cached() was set.
        if (useCache && !forceRefresh) {
            final Object kept = CACHE.get(cacheKey());
            if (kept != null) {
                post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callback != null && !cancelled && ownerAlive()) {
                            callback.onCacheLoaded((T) kept);
                        }
                    }
                });
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
        return this;
    }

    public ApiRequest<T> submit() {
        return submit(null);
    }

    public ApiRequest<T> attach(Object owner) {
        return submit(owner);
    }

    public ApiRequest<T> execute(Object owner) {
        return submit(owner);
    }

    public ApiRequest<T> execute() {
        return submit(null);
    }

    public ApiRequest<T> start(Object owner) {
        return submit(owner);
    }

    public ApiRequest<T> start() {
        return submit(null);
    }

    public ApiRequest<T> send(Object owner) {
        return submit(owner);
    }

    /** Nothing to build: the request is ready as PostApi made it. */
    public ApiRequest<T> build() {
        return this;
    }

    public ApiRequest<T> bindTo(Object owner) {
        return submit(owner);
    }

    /** Ties the request to owner (an Activity or Fragment) after it started: gone owners get onCancel. */
    public ApiRequest<T> bindLifecycle(Object owner) {
        // This replaces any owner given to submit. ownerAlive reads it on the main thread when
        // each result is delivered.
        this.owner = owner == null ? null : new WeakReference<Object>(owner);
        return this;
    }

    /** No callback but onCancel (and onComplete) is called after this. */
    public void cancel() {
        // Cancelling after the result has been delivered does nothing. The runnables posted by
        // perform and fail see cancelled and return, so onCancel and onComplete come exactly once,
        // from here.
        if (!cancelled && !done) {
            cancelled = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCancel();
                        callback.onComplete();
                    }
                }
            });
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The callback has had its last call (onComplete), or the request was cancelled. */
    public boolean isDone() {
        return done || cancelled;
    }

    private String cacheKey() {
        Map<String, String> copy = new LinkedHashMap<String, String>(params);
        // The token is left out, so requests that differ only in token share one entry. For
        // example, path "user/info" with {token=abc, uid=5} gives "user/info{uid=5}".
        copy.remove("token");
        return path + copy;
    }

    private void perform() {
        int status = -1;
        HttpURLConnection conn = null;
        try {
            // A path that begins with "http" is used as an absolute URL. Any other path is
            // appended to the server base URL, which already ends in "/".
            conn = (HttpURLConnection) new URL(path.startsWith("http") ? path : CloudConfig.getServerUrl() + path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The whole body is built in memory first, because fixed-length streaming needs its
            // exact size before anything is written.
            byte[] body = filePath != null ? multipartBody() : formBody();
            conn.setRequestProperty("Content-Type", filePath != null
                    ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            writeBody(out, body);
            out.close();
            status = conn.getResponseCode();
            // HTTP error statuses have no input stream, so the body is read from the error stream
            // instead. A null stream gives empty text.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            conn.disconnect();
            // Any status other than 200, including 201 or 204, is treated as a failure carrying an
            // IOException.
            if (status != HttpURLConnection.HTTP_OK) {
                fail(status, new IOException("HTTP " + status));
                return;
            }
            JSONObject answer = new JSONObject(text);
            // An answer without "code" counts as code -1 and fails with ApiException(-1).
            int code = answer.optInt("code", -1);
            if (code != 0) {
                fail(status, new ApiException(code));
                return;
            }
            final T result = parser.parse(answer, KeyboardUtil.isLoggedIn(AppContext.getContext()));
            // Only non-null results are kept, and only when cached() was called.
            if (useCache && result != null) {
                CACHE.put(cacheKey(), result);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // done is written only on the main thread, before the callback runs, so
                    // cancel() made during onSuccess no longer posts onCancel.
                    done = true;
                    if (callback == null || cancelled) {
                        return;
                    }
                    if (!ownerAlive()) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess(result);
                    }
                    callback.onComplete();
                }
            });
        } catch (Exception e) {
            // If the failure happens before getResponseCode, for example a refused connection or
            // an unreadable file, status stays -1. Parse errors keep the real status, usually 200.
            if (conn != null) {
                conn.disconnect();
            }
            fail(status, e);
        }
    }

    private void writeBody(OutputStream out, byte[] body) throws IOException {
        if (progressListener == null) {
            out.write(body);
            return;
        }
        int last = -1;
        for (int off = 0; off < body.length; off += 8192) {
            int n = Math.min(8192, body.length - off);
            out.write(body, off, n);
            // Percent is taken after each 8 KiB chunk. A 20000-byte body gives 40, 81 and 100. A
            // repeated percent is not posted again.
            final int percent = (int) ((off + n) * 100L / body.length);
            if (percent != last) {
                last = percent;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            progressListener.onProgress(percent);
                        }
                    }
                });
            }
        }
    }

    private void fail(final int status, final Exception error) {
        post(new Runnable() {
            @Override
            public void run() {
                done = true;
                if (callback == null || cancelled) {
                    return;
                }
                if (!ownerAlive()) {
                    callback.onCancel();
                } else {
                    callback.onFailure(status, error);
                }
                callback.onComplete();
            }
        });
    }

    private boolean ownerAlive() {
        // Requests with no owner always deliver. An owner that has been collected, a finishing
        // Activity, or a Fragment detached from its Activity counts as gone.
        if (owner == null) {
            return true;
        }
        Object o = owner.get();
        if (o == null) {
            return false;
        }
        if (o instanceof Activity) {
            return !((Activity) o).isFinishing();
        }
        if (o instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) o).getActivity() != null;
        }
        if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).getActivity() != null;
        }
        // Objects of any other type are treated as alive.
        return true;
    }

    private byte[] formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so "a b&c" is sent as "a+b%26c".
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] multipartBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        File file = new File(filePath);
        // The file part is always labelled image/jpeg, and the file is sent after all the text
        // fields.
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        FileInputStream in = new FileInputStream(file);
        try {
            out.write(readAll(in));
        } finally {
            in.close();
        }
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
