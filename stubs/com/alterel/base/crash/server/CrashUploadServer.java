/*
 * Stand-in for the crash-log server (common_dump.php), which is outside the app and can't be had
 * here. A small com.sun.net.httpserver server on 127.0.0.1 that takes CrashLogUploader's
 * multipart/form-data POST: it keeps each uploaded file (its name, the query it came with and its
 * bytes) and answers "0" when the upload is stored, or {"code":"1"} when the body is not a
 * multipart file part. Point the uploader at it with the system properties
 * crash.upload.scheme=http:// and crash.upload.host=127.0.0.1:<port> (see ConflictCommons).
 */
package com.alterel.base.crash.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashUploadServer {
    public static final String PATH = "/common_dump.php";

    /** One stored upload. */
    public static final class Upload {
        public final String query;
        public final String fileName;
        public final byte[] data;

        Upload(String query, String fileName, byte[] data) {
            this.query = query;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public CrashUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Upload> getUploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Upload upload = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            upload = parse(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
        }
        if (upload != null) {
            uploads.add(upload);
        }
        byte[] answer = (upload != null ? "0\n" : "{\"code\":\"1\"}\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The first part's file, or null when the body is not multipart with a file part. */
    static Upload parse(String query, String contentType, byte[] body) {
        if (contentType == null) {
            return null;
        }
        Matcher b = BOUNDARY.matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !b.find()) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        int partStart = text.indexOf(delimiter + "\r\n");
        if (partStart < 0) {
            return null;
        }
        int headersEnd = text.indexOf("\r\n\r\n", partStart);
        if (headersEnd < 0) {
            return null;
        }
        Matcher name = FILE_NAME.matcher(text.substring(partStart, headersEnd));
        int dataStart = headersEnd + 4;
        int dataEnd = text.indexOf("\r\n" + delimiter, dataStart);
        if (!name.find() || dataEnd < 0) {
            return null;
        }
        return new Upload(query, name.group(1), Arrays.copyOfRange(body, dataStart, dataEnd));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
