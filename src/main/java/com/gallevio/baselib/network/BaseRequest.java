package com.gallevio.baselib.network;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * An HTTP GET of one URL. Run it on a worker thread (execute queues it on ThreadPoolManager); the
 * body goes through parseResponse and the result to the callback, unless cancel came first.
 */
public abstract class BaseRequest implements Runnable {
    public static final int METHOD_GET = 0;

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private final String url;
    private final Callback<?> callback;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public BaseRequest(String url, Callback<?> callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Turns the response of a successful request into the callback's result.
     */
    protected abstract Object parseResponse(HttpURLConnection conn) throws Exception;

    protected void prepareConnection(int method, HttpURLConnection conn) {
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(method == METHOD_GET ? "GET" : "POST");
        } catch (java.net.ProtocolException e) {
            // GET and POST are always supported.
        }
    }

    public final void execute() {
        try {
            ThreadPoolManager.getInstance().addTask(new FutureTask<Object>(this, null));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Drops the result and closes a running connection.
     */
    public final void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (canceled) {
            return;
        }
        HttpURLConnection conn = null;
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            prepareConnection(METHOD_GET, conn);
            status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                if (!canceled && callback != null) {
                    callback.onError(status, null);
                }
                return;
            }
            Object result = parseResponse(conn);
            if (!canceled && callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            if (!canceled && callback != null) {
                callback.onError(status, e);
            }
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
