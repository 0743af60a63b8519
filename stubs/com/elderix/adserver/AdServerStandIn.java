/*
 * STAND-IN, not part of the product: a small local ad server for the Elderix ad SDK, whose real
 * servers can't be had. It runs com.sun.net.httpserver on 127.0.0.1 and answers, from each
 * request, what the SDK fetches: the serving config, geo info, the placement hierarchy, the ad
 * source (providers and units), one provider script, an ad list with two campaigns, their image
 * assets (and all of them as a zip), tag settings and audience tags. URLs it hands out point back
 * at itself (built from the request's Host header). Point the SDK at it with the system property
 * "elderix.server" (see SdkFlags), e.g. -Delderix.server=http://127.0.0.1:8080.
 * For the display ads it also serves VAST tags (an inline ad and a wrapper around it, with an MP4
 * asset), counts the tracking pixels they name, and stands in for the viewability tracker's
 * server: POST /track keeps each event, GET /track lists them (system property "ixdenor.server").
 */
package com.elderix.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AdServerStandIn {
    /** Version of the serving config and its assets; the assets zip is made for it. */
    public static final long VERSION = 3L;

    private final HttpServer server;
    /** Campaign id to the colour of its image. */
    private final Map<String, Integer> campaigns = new LinkedHashMap<String, Integer>();
    /** Events the viewability tracker posted, and VAST tracking pixels hit (event name to count). */
    private final JSONArray trackedEvents = new JSONArray();
    private final Map<String, Integer> pixels = new LinkedHashMap<String, Integer>();

    private AdServerStandIn(HttpServer server) {
        this.server = server;
        campaigns.put("cmp-1001", 0xFF1E88E5);
        campaigns.put("cmp-1002", 0xFFE53935);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static AdServerStandIn start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AdServerStandIn standIn = new AdServerStandIn(s);
        s.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Ad server stand-in at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String[] parts = path.substring(1).split("/");
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && parts.length == 2 && parts[0].equals("json") && parts[1].endsWith(".json")) {
                json(ex, servingConfig(base, parts[1].substring(0, parts[1].length() - 5)));
            } else if (get && path.equals("/geo")) {
                json(ex, geo(ex));
            } else if (get && path.equals("/placements")) {
                json(ex, placements());
            } else if (get && parts.length == 3 && parts[0].equals("source")) {
                json(ex, adSource(base));
            } else if (get && parts.length == 2 && parts[0].equals("script")) {
                json(ex, script(Integer.parseInt(parts[1])));
            } else if (get && path.equals("/adlist")) {
                json(ex, adList(base));
            } else if (get && parts.length == 2 && parts[0].equals("assets") && campaigns.containsKey(assetCampaign(parts[1]))) {
                send(ex, 200, "image/png", png(campaigns.get(assetCampaign(parts[1]))));
            } else if (get && path.equals("/assets.zip")) {
                send(ex, 200, "application/zip", assetsZip());
            } else if (get && path.equals("/tags")) {
                json(ex, new JSONObject().put("tags", new JSONArray().put(new JSONArray().put("sports")).put("music")));
            } else if (get && parts.length == 3 && parts[0].equals("vast") && campaigns.containsKey(parts[2])) {
                send(ex, 200, "application/xml", vast(base, parts[1].equals("wrapper"), parts[2]).getBytes("UTF-8"));
            } else if (get && parts.length == 2 && parts[0].equals("assets") && parts[1].endsWith("_video.mp4")) {
                send(ex, 200, "video/mp4", mp4());
            } else if (get && parts.length == 3 && parts[0].equals("pixel")) {
                synchronized (pixels) {
                    Integer n = pixels.get(parts[1]);
                    pixels.put(parts[1], n == null ? 1 : n + 1);
                }
                send(ex, 200, "image/gif", new byte[0]);
            } else if (get && path.equals("/pixels")) {
                synchronized (pixels) {
                    json(ex, new JSONObject(pixels));
                }
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/track")) {
                JSONObject event = new JSONObject(read(ex.getRequestBody()));
                synchronized (trackedEvents) {
                    trackedEvents.put(event);
                }
                json(ex, new JSONObject().put("ok", true));
            } else if (get && path.equals("/track")) {
                synchronized (trackedEvents) {
                    json(ex, new JSONObject().put("events", new JSONArray(trackedEvents.toString())));
                }
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/vast/report")) {
                json(ex, new JSONObject().put("ok", new JSONObject(read(ex.getRequestBody())).has("payload")));
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/audience")) {
                json(ex, audience(new JSONObject(read(ex.getRequestBody()))));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject servingConfig(String base, String crystalId) throws Exception {
        return new JSONObject()
                .put("crystal_id", crystalId)
                .put("enabled", true)
                .put("version", VERSION)
                .put("cache_time", 600000L)
                .put("refresh_time", 60000L)
                .put("cooldown_ms", 15000L)
                .put("sample_rate", 0)
                .put("base_url", base + "/source")
                .put("source_key", "source.json")
                .put("geo_url", base + "/geo")
                .put("placement_url", base + "/placements")
                .put("assets_url", base + "/assets.zip")
                .put("tag_url", base + "/tags")
                .put("audience_url", base + "/audience")
                .put("asset_budget", new JSONObject().put("lookahead", 3600000L).put("groups", new JSONObject()
                        .put("home", new JSONArray().put(new JSONObject().put("quantity", 2).put("priority", 1)))
                        .put("share", new JSONArray().put(new JSONObject().put("quantity", 1).put("priority", 0)))));
    }

    private static JSONObject geo(HttpExchange ex) throws Exception {
        // Country, country code, geo ids and the geo:US tag are fixed here for every caller, where
        // a real geo lookup would derive them from the address; only ip and any lat and long query
        // values come from the request.
        JSONObject geo = new JSONObject()
                .put("ip", ex.getRemoteAddress().getAddress().getHostAddress())
                .put("geo_group_id", "na")
                .put("geo_id", 840)
                .put("country", "US")
                .put("country_code", 840)
                .put("tags", new JSONArray().put("geo:US"));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2 && (p[0].equals("lat") || p[0].equals("long"))) {
                    geo.put(p[0], Double.parseDouble(URLDecoder.decode(p[1], "UTF-8")));
                }
            }
        }
        return geo;
    }

    private static JSONObject placements() throws Exception {
        return new JSONObject().put("groups", new JSONArray()
                .put(new JSONObject().put("name", "home").put("placements", new JSONArray().put("home_banner").put("home_feed")).put("max", 2))
                .put(new JSONObject().put("name", "share").put("placements", new JSONArray().put("share_done")).put("max", 1)));
    }

    private static JSONObject adSource(String base) throws Exception {
        return new JSONObject()
                .put("updated_time", VERSION)
                .put("app", new JSONObject().put("name", "host").put("categories", new JSONArray().put("photo").put("camera")))
                .put("inventories", new JSONArray().put(new JSONObject().put("placement", "home_banner").put("unit_id", 11)))
                .put("providers", new JSONArray().put(new JSONObject()
                        .put("provider_id", 1)
                        .put("url", base + "/script/1")
                        .put("updated_time", VERSION)
                        .put("type", "ADLIST")
                        .put("name", "stand-in")
                        .put("props", new JSONObject().put("adlist_url", base + "/adlist")))
                        .put(new JSONObject()
                        .put("provider_id", 2)
                        .put("url", base + "/script/2")
                        .put("updated_time", VERSION)
                        .put("type", "ADTAG")
                        .put("name", "stand-in tags")
                        .put("props", new JSONObject().put("adlist_url", base + "/adlist"))))
                .put("units", new JSONArray().put(new JSONObject()
                        .put("provider_id", 1)
                        .put("unit_id", 11)
                        .put("weights", new JSONArray().put(1))
                        .put("placement_groups", new JSONArray().put("home"))
                        .put("weight", 1.0)
                        .put("type", "BANNER")
                        .put("pkey", "home_banner")
                        .put("has_video", false)
                        .put("props", new JSONObject().put("placement", "home_banner")))
                        .put(new JSONObject()
                        .put("provider_id", 2)
                        .put("unit_id", 12)
                        .put("weights", new JSONArray().put(1))
                        .put("placement_groups", new JSONArray().put("home"))
                        .put("weight", 1.0)
                        .put("type", "VAST")
                        .put("pkey", "home_feed")
                        .put("has_video", false)
                        .put("props", new JSONObject().put("placement", "home_feed"))));
    }

    /**
     * The provider script: getAdListTag asks the SDK to fetch the ad list, onAdList emits its
     * campaigns and READY, getAdUnits emits the units it is given, resolveUnit answers a unit with
     * the ad list's first campaign as its profile (NO_AD_PROFILE when there is none).
     */
    private static JSONObject script(int providerId) throws Exception {
        String source = ""
                + "function getAdListTag(args) {\n"
                + "  return {action: 'HTTP', method: 'GET', type: 'JSON', callback: 'onAdList',\n"
                + "          url: getProviderProperty({key: 'adlist_url'}).value};\n"
                + "}\n"
                + "function onAdList(args) {\n"
                + "  if (args.result.value == 'OK') {\n"
                + "    emit({type: 'UPDATE_AD_LIST', adlist: args.data});\n"
                + "  }\n"
                + "  emit({type: 'READY'});\n"
                + "  return {action: 'NOP'};\n"
                + "}\n"
                + "function resolveUnit(args) {\n"
                + "  return {action: 'HTTP', method: 'GET', type: 'JSON', callback: 'onProfile',\n"
                + "          url: getProviderProperty({key: 'adlist_url'}).value, ext: {unit_id: args.unit.unit_id}};\n"
                + "}\n"
                + "function onProfile(args) {\n"
                + "  if (args.result.value == 'OK' && args.data.items.length > 0) {\n"
                + "    var profile = args.data.items[0];\n"
                + "    profile.unit_id = args.ext.unit_id;\n"
                + "    emit({type: 'NEW_AD_PROFILE', unit_id: args.ext.unit_id, profile: profile});\n"
                + "  } else {\n"
                + "    emit({type: 'NO_AD_PROFILE', unit_id: args.ext.unit_id});\n"
                + "  }\n"
                + "  return {action: 'NOP'};\n"
                + "}\n"
                + "function getAdUnits(args) {\n"
                + "  emit({type: 'UPDATE_AD_UNIT', units: args.units.items});\n"
                + "  return {action: 'NOP'};\n"
                + "}\n";
        return new JSONObject().put("name", "provider-" + providerId).put("source", source);
    }

    private JSONObject adList(String base) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray items = new JSONArray();
        int weight = 60;
        for (Map.Entry<String, Integer> c : campaigns.entrySet()) {
            byte[] image = png(c.getValue());
            items.put(new JSONObject()
                    .put("id", c.getKey())
                    .put("ad_id", Integer.parseInt(c.getKey().substring(4)))
                    .put("type", "STANDARD")
                    .put("groups", new JSONArray().put("home"))
                    .put("format", "CARD_IMAGE_GENERAL")
                    .put("weight", weight)
                    .put("ad_group", new JSONObject().put("cap_labels", new JSONArray().put("daily")))
                    .put("schedule", new JSONObject()
                            .put("start_date", now - 86400)
                            .put("end_date", now + 30 * 86400)
                            .put("impressions", 1000))
                    .put("assets", new JSONObject().put("image1", new JSONObject()
                            .put("type", "IMAGE")
                            .put("url", base + "/assets/" + c.getKey() + "_image.png")
                            .put("size", image.length)
                            .put("md5", md5(image))
                            .put("width", 8)
                            .put("height", 8))
                            .put("title1", new JSONObject().put("type", "TEXT").put("text", "Ad " + c.getKey()))
                            .put("call_to_action", new JSONObject().put("type", "TEXT").put("text", "Install")))
                    .put("triggers", new JSONArray().put(new JSONObject()
                            .put("key", "*").put("type", "CLICK")
                            .put("url", base + "/landing/" + c.getKey()))));
            weight -= 20;
        }
        return new JSONObject()
                .put("server_time", now)
                .put("ad_list_ref", "ref-" + now)
                .put("count", items.length())
                .put("items", items);
    }

    /**
     * A VAST 3.0 tag for a campaign: the inline ad (a 30 s linear creative, its quartile, progress and
     * click trackers, an MP4 and a WebM file), or a wrapper that adds an impression and a start
     * tracker and points at the inline tag.
     */
    private static String vast(String base, boolean wrapper, String campaign) {
        String pixel = base + "/pixel/%s/" + campaign;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n");
        x.append("  <Ad id=\"").append(campaign).append(wrapper ? "-wrapper" : "").append("\">\n");
        if (wrapper) {
            x.append("    <Wrapper>\n      <AdSystem>stand-in wrapper</AdSystem>\n");
            x.append("      <VASTAdTagURI><![CDATA[").append(base).append("/vast/inline/").append(campaign).append("]]></VASTAdTagURI>\n");
            x.append("      <Impression>").append(String.format(pixel, "wrapper-impression")).append("</Impression>\n");
            x.append("      <Creatives>\n        <Creative>\n          <Linear>\n            <TrackingEvents>\n");
            x.append("              <Tracking event=\"start\">").append(String.format(pixel, "wrapper-start")).append("</Tracking>\n");
            x.append("            </TrackingEvents>\n          </Linear>\n        </Creative>\n      </Creatives>\n    </Wrapper>\n");
        } else {
            x.append("    <InLine>\n      <AdSystem version=\"1.0\">stand-in</AdSystem>\n");
            x.append("      <AdTitle>Campaign ").append(campaign).append("</AdTitle>\n");
            x.append("      <Impression>").append(String.format(pixel, "impression")).append("</Impression>\n");
            x.append("      <Creatives>\n        <Creative id=\"").append(campaign).append("-creative\">\n");
            x.append("          <Linear skipoffset=\"00:00:05\">\n            <Duration>00:00:30.000</Duration>\n");
            x.append("            <TrackingEvents>\n");
            for (String e : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                x.append("              <Tracking event=\"").append(e).append("\">").append(String.format(pixel, e)).append("</Tracking>\n");
            }
            x.append("              <Tracking event=\"progress\" offset=\"50%\">").append(String.format(pixel, "progress")).append("</Tracking>\n");
            x.append("            </TrackingEvents>\n            <VideoClicks>\n");
            x.append("              <ClickThrough>").append(base).append("/landing/").append(campaign).append("</ClickThrough>\n");
            x.append("              <ClickTracking>").append(String.format(pixel, "click")).append("</ClickTracking>\n");
            x.append("            </VideoClicks>\n            <MediaFiles>\n");
            x.append("              <MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"800\" width=\"640\" height=\"360\">")
                    .append(base).append("/assets/").append(campaign).append("_video.mp4</MediaFile>\n");
            x.append("              <MediaFile delivery=\"progressive\" type=\"video/webm\" bitrate=\"600\" width=\"640\" height=\"360\">")
                    .append(base).append("/assets/").append(campaign).append("_video.webm</MediaFile>\n");
            x.append("            </MediaFiles>\n          </Linear>\n        </Creative>\n      </Creatives>\n    </InLine>\n");
        }
        return x.append("  </Ad>\n</VAST>\n").toString();
    }

    /** The start of an MP4 file: its ftyp box (the SDK only downloads and caches the asset). */
    private static byte[] mp4() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(24);
        d.write("ftypisom".getBytes("US-ASCII"));
        d.writeInt(512);
        d.write("isomiso2".getBytes("US-ASCII"));
        return out.toByteArray();
    }

    private static JSONObject audience(JSONObject device) throws Exception {
        String id = device.optString("device_id", "");
        return new JSONObject().put("tags", new JSONArray().put("segment-" + (Math.abs(id.hashCode()) % 4)));
    }

    private static String assetCampaign(String fileName) {
        int cut = fileName.indexOf("_image.png");
        return cut > 0 ? fileName.substring(0, cut) : "";
    }

    private byte[] assetsZip() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buffer);
        for (Map.Entry<String, Integer> c : campaigns.entrySet()) {
            zip.putNextEntry(new ZipEntry(c.getKey() + "_image.png"));
            zip.write(png(c.getValue()));
            zip.closeEntry();
        }
        zip.close();
        return buffer.toByteArray();
    }

    /** An 8x8 PNG of one solid colour (ARGB). */
    static byte[] png(int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write((argb >> 16) & 0xff);
                raw.write((argb >> 8) & 0xff);
                raw.write(argb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!deflater.finished()) {
            packed.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(8);
        h.writeInt(8);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
