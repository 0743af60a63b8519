/*
 * STAND-IN, not part of the product: the app's SNS backend can't be had, so this is a small local
 * replacement. A com.sun.net.httpserver server on 127.0.0.1, in memory, that does the work from the
 * requests it gets: accounts (email sign-up, login, password reset, session tokens), profiles and
 * avatars, posts with images, comments and likes (see AccountHandlers and PostHandlers). Other
 * parts add their paths with register(path, HttpHandler) or route(path, Route); they share the
 * users and posts in store() and may add fields to every profile answer with addProfileDecorator.
 *
 * Every answer is JSON {"code":0,"data":...}; a failure keeps HTTP 200 with a non-zero "code"
 * (the client turns it into ApiException(code)). Parameters come from the query string, a form
 * body or a JSON object body. The caller is known from the X-UniqueID/X-SessionToken headers or
 * from the "uid"/"token" parameters. Point the app at it with the system property
 * "sns.server" (and "sns.server.cdn"), e.g. -Dsns.server=http://127.0.0.1:8080/ (see CloudConfig).
 */
package com.gallevio.snsserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class SnsServer {

    /** Error codes the stand-in answers with (the client's screens switch on some of them). */
    public static final int OK = 0;
    public static final int ERR_PARAM = 1000;
    public static final int ERR_NOT_LOGGED_IN = 1001;
    public static final int ERR_FORBIDDEN = 1003;
    public static final int ERR_NOT_FOUND = 1004;
    public static final int ERR_NO_ACCOUNT = 1006;
    public static final int ERR_WRONG_PASSWORD = 1007;
    public static final int ERR_EMAIL_TAKEN = 1010;
    public static final int ERR_EMAIL_FORMAT = 1012;
    public static final int ERR_BAD_RESET_CODE = 1013;

    /** A failed call: its code goes to the client in "code". */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** One call as a handler sees it. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        /** Query, form or JSON-object parameters, as strings. */
        public final Map<String, String> params;
        /** The JSON body when it was one, else null. */
        public final JsonElement json;
        public final byte[] body;
        /** Files of a multipart/form-data body, by field name. */
        public final Map<String, Store.StoredFile> files;
        /** The caller, when the headers or parameters carry a valid session; else null. */
        public final Store.User caller;

        Request(HttpExchange exchange, Map<String, String> params, JsonElement json, byte[] body,
                Map<String, Store.StoredFile> files, Store.User caller) {
            this.files = files;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.params = params;
            this.json = json;
            this.body = body;
            this.caller = caller;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(ERR_PARAM);
            }
            return value;
        }

        public long requireLong(String name) throws Failure {
            try {
                return Long.parseLong(require(name));
            } catch (NumberFormatException e) {
                throw new Failure(ERR_PARAM);
            }
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public Store.User requireCaller() throws Failure {
            if (caller == null) {
                throw new Failure(ERR_NOT_LOGGED_IN);
            }
            return caller;
        }
    }

    /** A path's work: returns the "data" of the answer (null for none) or throws Failure. */
    public interface Route {
        Object handle(Request request) throws Failure;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Store store = new Store();
    private final List<BiConsumer<Store.User, Map<String, Object>>> profileDecorators =
            new CopyOnWriteArrayList<BiConsumer<Store.User, Map<String, Object>>>();

    private SnsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the account, profile and post paths. */
    public static SnsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SnsServer sns = new SnsServer(http);
        AccountHandlers.registerAll(sns);
        PostHandlers.registerAll(sns);
        SocialHandlers.registerAll(sns);
        ReportHandlers.registerAll(sns);
        LoginHandlers.registerAll(sns);
        UserCenterHandlers.registerAll(sns);
        TemplateHandlers.registerAll(sns);
        NotificationHandlers.registerAll(sns);
        TopicHandlers.registerAll(sns);
        SearchHandlers.registerAll(sns);
        FacePkHandlers.registerAll(sns);
        ActivityHandlers.registerAll(sns);
        http.start();
        return sns;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a raw handler for a path (and everything under it). */
    public void register(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Adds a path whose answer is {"code":0,"data":route's result} or {"code":failure}. */
    public void route(String path, Route route) {
        register(path, exchange -> serve(exchange, route));
    }

    /** Lets another part add fields (follow counts, states...) to every profile answer; viewer may be null. */
    public void addProfileDecorator(BiConsumer<Store.User, Map<String, Object>> decorator) {
        profileDecorators.add(decorator);
    }

    /** A user's profile as answered to viewer (null when logged out). */
    public Map<String, Object> profileOf(Store.User user, Store.User viewer) {
        Map<String, Object> map = user.toJson(getBaseUrl());
        for (BiConsumer<Store.User, Map<String, Object>> decorator : profileDecorators) {
            decorator.accept(viewer, map);
        }
        return map;
    }

    private void serve(HttpExchange exchange, Route route) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, Store.StoredFile> files = new LinkedHashMap<String, Store.StoredFile>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            JsonElement json = null;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    json = null;
                }
                if (json != null && json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, params, files);
            } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, params);
            }
            Request request = new Request(exchange, params, json, body, files, findCaller(exchange, params));
            Object data = route.handle(request);
            answer.put("code", OK);
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Failure failure) {
            answer.put("code", failure.code);
        } catch (RuntimeException e) {
            answer.put("code", ERR_PARAM);
        }
        sendJson(exchange, 200, GSON.toJson(answer));
    }

    private Store.User findCaller(HttpExchange exchange, Map<String, String> params) {
        String token = exchange.getRequestHeaders().getFirst("X-SessionToken");
        if (token == null || token.isEmpty()) {
            token = params.get("token");
        }
        return store.userForToken(token);
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
                               Map<String, Store.StoredFile> files) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // the CRLF before the delimiter
            String name = headerValue(headers, "name=\"");
            String fileName = headerValue(headers, "filename=\"");
            if (name != null && dataEnd >= dataStart) {
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                if (fileName != null) {
                    String partType = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            partType = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Store.StoredFile(partType, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** The quoted value of key (e.g. "name=\"") in part headers, or null; "name" does not match "filename". */
    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?<![A-Za-z])" + java.util.regex.Pattern.quote(key) + "([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON array body's string items (e.g. a pid list), or the items of a named array field. */
    public static List<String> stringList(JsonElement json, String field) {
        List<String> list = new ArrayList<String>();
        JsonElement array = json;
        if (json != null && json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            array = object.get(field);
        }
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }
}
