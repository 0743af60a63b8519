/*
 * STAND-IN, not part of the product: the report server's path on the stand-in SNS server
 * (SnsServer). It takes the batches InfocReportSender posts to "infoc/report"
 * ({"type":n,"rows":[{"table":...,"data":{...},"time":...}]}) and keeps every row, in the order
 * received, for whoever started the server to read. SnsServer.start registers it;
 * ReportHandlers.registerAll(server) gives its handlers.
 */
package com.gallevio.snsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportHandlers {
    public static final String PATH = "/infoc/report";

    /** One received row. */
    public static final class Row {
        public final String table;
        public final JsonObject data;
        public final long time;

        Row(String table, JsonObject data, long time) {
            this.table = table;
            this.data = data;
            this.time = time;
        }
    }

    private final List<Row> rows = new CopyOnWriteArrayList<Row>();

    private ReportHandlers() {
    }

    private static final Map<SnsServer, ReportHandlers> REGISTERED = new ConcurrentHashMap<SnsServer, ReportHandlers>();

    /** Adds the path to server once; a second call gives the same handlers. */
    public static synchronized ReportHandlers registerAll(SnsServer server) {
        ReportHandlers registered = REGISTERED.get(server);
        if (registered != null) {
            return registered;
        }
        ReportHandlers reports = new ReportHandlers();
        REGISTERED.put(server, reports);
        server.route(PATH, reports::receive);
        return reports;
    }

    public List<Row> rows() {
        return rows;
    }

    /** The rows of one table. */
    public List<Row> rows(String table) {
        List<Row> list = new ArrayList<Row>();
        for (Row row : rows) {
            if (row.table.equals(table)) {
                list.add(row);
            }
        }
        return list;
    }

    private Object receive(SnsServer.Request request) throws SnsServer.Failure {
        if (!"POST".equals(request.method) || request.json == null || !request.json.isJsonObject()
                || !request.json.getAsJsonObject().has("rows")
                || !request.json.getAsJsonObject().get("rows").isJsonArray()) {
            throw new SnsServer.Failure(SnsServer.ERR_PARAM);
        }
        List<Row> batch = new ArrayList<Row>();
        for (JsonElement item : request.json.getAsJsonObject().getAsJsonArray("rows")) {
            if (!item.isJsonObject()) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            JsonObject row = item.getAsJsonObject();
            JsonElement table = row.get("table");
            JsonElement data = row.get("data");
            if (table == null || !table.isJsonPrimitive() || data == null || !data.isJsonObject()) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            long time = row.has("time") ? row.get("time").getAsLong() : System.currentTimeMillis() / 1000;
            batch.add(new Row(table.getAsString(), data.getAsJsonObject(), time));
        }
        rows.addAll(batch);
        return batch.size();
    }
}
