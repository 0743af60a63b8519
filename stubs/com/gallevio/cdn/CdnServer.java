/*
 * Stand-in for the app's CDN (filter groups, the face-sticker list, DIY suites and their zips),
 * which is outside the app and can't be had here. A small com.sun.net.httpserver server on
 * 127.0.0.1 that answers GET requests from the files it holds, by path (the query is ignored), and
 * counts the requests per path. addSampleFilterGroup() adds a small filter group made for it: the
 * list at /api/android_filter_json and the group's zip (a "plugin" JSON, icons, blend pictures and
 * a tone curve); addSampleStickers() adds the sticker list (/camera_sticker.json, also at the
 * debug path /resource/sticker/camera_sticker.json) with a free suite "2001", a locked one
 * "2002" and a free background "2003", their zips (whole, per organ, logos) and layout zips, and the DIY suites (/diy_suites.json). Point the app at it with the system property cdn.url=http://127.0.0.1:<port>
 * (read by FilterCacheUtils, FaceStickerFiles and DiySuiteLoader in place of their fixed hosts).
 */
package com.gallevio.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class CdnServer {
    public static final String FILTER_LIST_PATH = "/api/android_filter_json";

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public CdnServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port, the value for cdn.url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    public void putText(String path, String text) {
        putFile(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String path) {
        files.remove(path);
    }

    /** How many GET requests reached this path. */
    public int getHits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        byte[] body = "GET".equals(exchange.getRequestMethod()) ? files.get(path) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Adds the sample filter group "sample" (id 901, version 1) with three filters, one per
     * builder type: 1 screen + curve, 2 screen + saturation, 3 normal + overlay + curve.
     * locked: the group's lock flag.
     */
    public void addSampleFilterGroup(boolean locked) throws IOException {
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put("plugin", ("{\"infos\":["
                + "{\"id\":10001,\"type\":1,\"icon\":\"icon1.png\",\"name\":{\"default\":\"Sample Screen\"},"
                + "\"extra\":{\"screen\":\"screen.png\",\"acv\":\"curve.acv\"}},"
                + "{\"id\":10002,\"type\":2,\"icon\":\"icon2.png\",\"name\":{\"default\":\"Sample Glow\"},"
                + "\"extra\":{\"screen\":\"screen.png\",\"acv\":\"curve.acv\",\"saturation\":\"20\",\"overlay\":\"overlay.png\",\"normal\":\"normal.png\"}},"
                + "{\"id\":10003,\"type\":3,\"icon\":\"icon3.png\",\"name\":{\"default\":\"Sample Film\"},"
                + "\"extra\":{\"normal\":\"normal.png\",\"overlay\":\"overlay.png\",\"acv\":\"curve.acv\",\"hue\":\"10\",\"saturation\":\"-10\"}}"
                + "]}").getBytes(StandardCharsets.UTF_8));
        zip.put("icon1.png", png(new Color(0xE53935)));
        zip.put("icon2.png", png(new Color(0x43A047)));
        zip.put("icon3.png", png(new Color(0x1E88E5)));
        zip.put("screen.png", png(new Color(0x202020)));
        zip.put("overlay.png", png(new Color(0x808080)));
        zip.put("normal.png", png(new Color(0, 0, 0, 0)));
        zip.put("curve.acv", toneCurve());
        byte[] zipBytes = zip(zip);
        putFile("/files/filter/sample1.zip", zipBytes);
        putFile("/files/filter/sample_logo.png", png(new Color(0xFB8C00)));
        String base = getBaseUrl();
        putText(FILTER_LIST_PATH, "{\"data\":[{\"id\":\"901\","
                + "\"name\":\"[{\\\"lang\\\":\\\"default\\\",\\\"name\\\":\\\"Sample\\\"}]\","
                + "\"bg\":\"#FB8C00\",\"img_url\":\"" + base + "/files/filter/sample_logo.png\","
                + "\"package_name\":\"sample\",\"zip\":\"" + base + "/files/filter/sample1.zip\","
                + "\"version\":1,\"count\":3,\"zip_size\":" + zipBytes.length + ",\"isNew\":1,"
                + "\"lock\":" + (locked ? 1 : 0) + ",\"filter_math\":1}]}");
    }

    public static final String STICKER_LIST_PATH = "/camera_sticker.json";
    public static final String DEBUG_STICKER_LIST_PATH = "/resource/sticker/camera_sticker.json";
    public static final String DIY_SUITES_PATH = "/diy_suites.json";

    /**
     * Adds the sticker list with three suites of one organ each ("hair" for 2001, "eyes" for the
     * locked 2002, "background" for 2003), each with a two-frame item that plays while the mouth is open.
     */
    public void addSampleStickers() throws IOException {
        String base = getBaseUrl();
        StringBuilder packages = new StringBuilder();
        String[][] suites = {{"2001", "hair", "0"}, {"2002", "eyes", "1"}, {"2003", "background", "0"}};
        for (String[] suite : suites) {
            String id = suite[0];
            String organ = suite[1];
            Map<String, byte[]> zip = new LinkedHashMap<>();
            zip.put(organ + "/0.png", png(new Color(0xFDD835)));
            zip.put(organ + "/1.png", png(new Color(0xF4511E)));
            zip.put("logo/" + organ + ".png", png(new Color(0x00ACC1)));
            putFile("/files/sticker/" + id + "/" + id + ".zip", zip(zip));
            Map<String, byte[]> layout = new LinkedHashMap<>();
            layout.put("layout", ("[{\"folderName\":\"" + organ + "\",\"frameCount\":2,\"frameDuration\":100,"
                    + "\"animateLoop\":0,\"motionType\":1,\"alignPoint\":46,\"scaleWidth\":0.5}]").getBytes(StandardCharsets.UTF_8));
            putFile("/files/sticker/" + id + "/layout.zip", zip(layout));
            putFile("/files/sticker/" + id + "/suite.png", png(new Color(0x00ACC1)));
            // One organ on its own (its frames and logo), and the suite's logos.
            putFile("/files/sticker/" + id + "/" + organ + ".zip", zip(zip));
            putFile("/files/sticker/" + id + "/" + organ + ".png", png(new Color(0x00ACC1)));
            Map<String, byte[]> logos = new LinkedHashMap<>();
            logos.put("logo/" + organ + ".png", png(new Color(0x00ACC1)));
            putFile("/files/sticker/" + id + "/logo.zip", zip(logos));
            if (packages.length() > 0) {
                packages.append(',');
            }
            packages.append("{\"identifier\":\"").append(id).append("\",\"author\":\"cdn\",")
                    .append("\"icons\":{\"url_165\":\"").append(base).append("/files/sticker/").append(id).append("/suite.png\"},")
                    .append("\"path\":\"").append(base).append("/files/sticker/").append(id).append('/').append(id).append(".zip\",")
                    .append("\"organs\":[\"").append(organ).append("\"],\"unlockType\":").append(suite[2])
                    .append(",\"isVoice\":0,\"version\":1,\"pinned\":0}");
        }
        String list = "{\"data\":{\"packages\":[" + packages + "]}}";
        putText(STICKER_LIST_PATH, list);
        putText(DEBUG_STICKER_LIST_PATH, list);
        putText(DIY_SUITES_PATH, "{\"diy_suites\":[{\"hair\":2001,\"eyes\":2002},{\"hair\":1001}]}");
    }

    /** A 16x16 PNG of one colour. */
    public static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A Photoshop curve file: version 1, four curves (RGB, red, green, blue), (y, x) shorts. */
    static byte[] toneCurve() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(4);
        int[][] curves = {{0, 0, 140, 128, 255, 255}, {0, 0, 255, 255}, {0, 0, 255, 255}, {0, 0, 255, 255}};
        for (int[] curve : curves) {
            out.writeShort(curve.length / 2);
            for (int i = 0; i < curve.length; i += 2) {
                out.writeShort(curve[i]);
                out.writeShort(curve[i + 1]);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** A zip of the given entries, in order. */
    public static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
