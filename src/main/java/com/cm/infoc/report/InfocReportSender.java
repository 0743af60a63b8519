package com.cm.infoc.report;

import com.cm.kinfoc.core.InfocCallback;
import com.cm.kinfoc.core.InfocLogger;
import com.cm.kinfoc.core.InfocRequest;
import com.cm.kinfoc.core.InfocSender;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's sender: report rows wait here until report() queues a request; send() then posts
 * every waiting row, as one JSON batch, to the report server's "infoc/report". The server's base URL
 * is the string resource infoc_server, which the system property "infoc.server" overrides.
 * A batch that cannot be sent, or that the server does not answer with {"code":0}, goes back to the
 * front of the waiting rows.
 */
public final class InfocReportSender extends InfocSender {
    public static final int TYPE_BATCH = 1;
    public static final String PATH = "infoc/report";
    static final String SERVER_PROPERTY = "infoc.server";

    private static final Gson GSON = new Gson();
    private final List<JsonObject> pending = new ArrayList<>();

    /** Adds one row of table; it is sent with the next request. */
    public final void add(String table, Map<String, Object> fields) {
        JsonObject row = new JsonObject();
        row.addProperty("table", table);
        row.add("data", GSON.toJsonTree(fields));
        row.addProperty("time", System.currentTimeMillis() / 1000L);
        synchronized (pending) {
            pending.add(row);
        }
    }

    @Override
    public final void report(InfocCallback callback) {
        queue.enqueue(new InfocRequest(this, TYPE_BATCH, callback));
    }

    @Override
    protected final void send(InfocRequest request) {
        List<JsonObject> rows;
        synchronized (pending) {
            rows = new ArrayList<>(pending);
            pending.clear();
        }
        if (rows.isEmpty()) {
            answer(request, 0, true, "");
            return;
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("type", request.reportType);
        batch.add("rows", array);

        HttpURLConnection connection = null;
        int code = -1;
        String body = "";
        try {
            connection = (HttpURLConnection) new URL(serverUrl() + PATH).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(batch.toString().getBytes("UTF-8"));
            } finally {
                StreamUtils.closeQuietly(out);
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in != null ? StreamUtils.streamToString(in, "UTF-8") : "";
        } catch (Exception e) {
            body = String.valueOf(e.getMessage());
            InfocLogger.log("send failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        boolean success = code == HttpURLConnection.HTTP_OK && accepted(body);
        if (!success) {
            synchronized (pending) {
                pending.addAll(0, rows);
            }
        }
        InfocLogger.log("sent " + rows.size() + " rows: " + code);
        answer(request, code, success, body);
    }

    /** The server answers {"code":0} when it took the batch. */
    private static boolean accepted(String body) {
        try {
            JsonObject answer = GSON.fromJson(body, JsonObject.class);
            return answer != null && answer.has("code") && answer.get("code").getAsInt() == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void answer(InfocRequest request, int code, boolean success, String message) {
        if (request.callback != null) {
            request.callback.onResult(code, success, message);
        }
    }

    /** The report server's base URL, ending in "/". */
    static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = AppContext.getContext().getString(com.cmcm.magicam.R.string.infoc_server);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
