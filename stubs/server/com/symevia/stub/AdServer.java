/*
 * Stand-in: the bas ad SDK's servers, a plain replacement for its ad, statistics, crash and update services.
 * - POST /ad/vast: checks the app (stubs/data/bas/inventory.json "apps": appid -> token), the timestamp (basts, within
 *   5 minutes) and the signature (bassign = md5(token + basts + body)), then answers a VMAP with one ad break per ad of
 *   the inventory that serves the request's imp.instl (and its app, when the ad names "apps"); an ad's "creatives", when
 *   given, are its Linear creatives in order, else the ad is its one creative; a creative without "media" has
 *   empty MediaFiles. Errors: a body that is not JSON -> HTTP 400, an unknown app ->
 *   HTTP 404, both without a body; {"code","msg"}: 10002 bad argument, 10006 timestamp, 10007 signature, 10000 no ad.
 * - GET /bas/media/NAME: the files of stubs/data/bas, with "Range: bytes=N-".
 * - GET /track/EVENT?...: the VAST tracking beacons; POST /spot/info, /spot/ink (also on api.adsdk.example, through
 *   PatchServer), and POST on crash.adsdk.example: logged, answered {"code":0}.
 * - GET /api/v1/app/update/?bundle=&version_code=: the inventory's "update" when it is newer, else {"code":0}.
 * Every request is logged in REQUESTS ("METHOD host path?query").
 */
package com.symevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements HttpHandler {
    static final String[] HOSTS = {"api.adserver.example", "api.adservice.example", "crash.adsdk.example"};
    static final File DIR = new File(StubServer.DATA, "bas");
    static final String MEDIA = "http://api.adserver.example/bas/media/";
    static final String TRACK = "http://api.adserver.example/track/";
    private static final long MAX_CLOCK_SKEW_S = 300;

    /** Each request received, "METHOD host path?query", oldest first. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        REQUESTS.add(method + " " + host + " " + path + (query == null ? "" : "?" + query));
        if (method.equals("POST") && path.equals("/ad/vast")) {
            vast(exchange);
        } else if (path.startsWith("/bas/media/")) {
            media(exchange, new File(DIR, path.substring("/bas/media/".length()).replace("/", "")));
        } else if (path.startsWith("/track/")) {
            StubServer.send(exchange, 200, "text/plain", "");
        } else if (method.equals("POST") && (path.startsWith("/spot/") || host.equals("crash.adsdk.example"))) {
            StubServer.body(exchange);
            ok(exchange, null);
        } else if (path.startsWith("/api/v1/app/update")) {
            update(exchange, StubServer.params(query));
        } else {
            StubServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    private static JsonObject inventory() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "inventory.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void ok(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        if (data != null) {
            reply.add("data", data);
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private static void error(HttpExchange exchange, int code, String msg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private static void vast(HttpExchange exchange) throws IOException {
        String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            StubServer.send(exchange, 400, "text/plain", "");
            return;
        }
        JsonObject inventory = inventory();
        JsonObject app = request.has("app") ? request.getAsJsonObject("app") : null;
        JsonObject imp = request.has("imp") ? request.getAsJsonObject("imp") : null;
        if (app == null || !app.has("appid") || imp == null || !imp.has("instl")) {
            error(exchange, 10002, "app.appid and imp.instl are required");
            return;
        }
        JsonElement token = inventory.getAsJsonObject("apps").get(app.get("appid").getAsString());
        if (token == null) {
            StubServer.send(exchange, 404, "text/plain", "");
            return;
        }
        String ts = exchange.getRequestHeaders().getFirst("basts");
        String sign = exchange.getRequestHeaders().getFirst("bassign");
        long now = System.currentTimeMillis() / 1000;
        if (ts == null || !ts.matches("\\d+") || Math.abs(Long.parseLong(ts) - now) > MAX_CLOCK_SKEW_S) {
            error(exchange, 10006, "timestamp error");
            return;
        }
        if (!md5(token.getAsString() + ts + body).equals(sign)) {
            error(exchange, 10007, "sign verify fail");
            return;
        }
        int instl = imp.get("instl").getAsInt();
        if (instl < 1 || instl > 5) {
            error(exchange, 10002, "illegal instl " + instl);
            return;
        }
        StringBuilder breaks = new StringBuilder();
        for (JsonElement element : inventory.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (serves(ad.getAsJsonArray("instl"), instl)
                    && (!ad.has("apps") || serves(ad.getAsJsonArray("apps"), app.get("appid").getAsInt()))) {
                breaks.append(adBreak(ad));
            }
        }
        if (breaks.length() == 0) {
            error(exchange, 10000, "no ad");
            return;
        }
        StubServer.send(exchange, 200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n" + breaks + "</vmap:VMAP>\n");
    }

    private static boolean serves(JsonArray instls, int instl) {
        for (JsonElement element : instls) {
            if (element.getAsInt() == instl) {
                return true;
            }
        }
        return false;
    }

    private static String adBreak(JsonObject ad) {
        String id = ad.get("id").getAsString();
        String track = TRACK + "%s?ad=" + id;
        StringBuilder creatives = new StringBuilder();
        if (ad.has("creatives")) {
            JsonArray list = ad.getAsJsonArray("creatives");
            for (int i = 0; i < list.size(); i++) {
                creatives.append(creative(list.get(i).getAsJsonObject(), i + 1));
            }
        } else {
            creatives.append(creative(ad, 1));
        }
        return "  <vmap:AdBreak breakId=\"" + id + "\" breakType=\"linear\" timeOffset=\"start\">\n"
                + "    <vmap:AdSource id=\"" + id + "\" allowMultipleAds=\"false\" followRedirects=\"false\">\n"
                + "      <vmap:VASTData>\n"
                + "        <VAST version=\"3.0\">\n"
                + "          <Ad id=\"" + id + "\">\n"
                + "            <InLine>\n"
                + "              <AdSystem>BAS stand-in</AdSystem>\n"
                + "              <AdTitle><![CDATA[" + ad.get("title").getAsString() + "]]></AdTitle>\n"
                + "              <Impression id=\"stand-in\"><![CDATA[" + String.format(track, "impression") + "]]></Impression>\n"
                + "              <Creatives>\n"
                + creatives
                + "              </Creatives>\n"
                + "            </InLine>\n"
                + "          </Ad>\n"
                + "        </VAST>\n"
                + "      </vmap:VASTData>\n"
                + "    </vmap:AdSource>\n"
                + "  </vmap:AdBreak>\n";
    }

    /** One Linear creative: an ad's own media, or one of its "creatives" (each with its id, type, media, size, duration); no media, no MediaFile. */
    private static String creative(JsonObject ad, int sequence) {
        String id = ad.get("id").getAsString();
        String track = TRACK + "%s?ad=" + id;
        StringBuilder trackings = new StringBuilder();
        for (String event : Arrays.asList("start", "complete", "skip")) {
            trackings.append(tracking(event, null, String.format(track, event)));
        }
        trackings.append(tracking("creativeView", "00:00:01", String.format(track, "creativeView")));
        trackings.append(tracking("progress", "00:00:00",
                String.format(track, "progress") + "&amp;os=__OS__&amp;ts=__TS__&amp;ip=__IP__"));
        String skip = ad.has("skipoffset") ? " skipoffset=\"" + ad.get("skipoffset").getAsString() + "\"" : "";
        return "                <Creative id=\"" + id + "\" sequence=\"" + sequence + "\">\n"
                + "                  <Linear" + skip + ">\n"
                + "                    <TrackingEvents>\n" + trackings + "                    </TrackingEvents>\n"
                + "                    <Duration>" + ad.get("duration").getAsString() + "</Duration>\n"
                + "                    <MediaFiles>\n"
                + (!ad.has("media") ? "" : "                      <MediaFile delivery=\"progressive\" type=\"" + ad.get("type").getAsString()
                + "\" width=\"" + ad.get("width").getAsInt() + "\" height=\"" + ad.get("height").getAsInt() + "\"><![CDATA["
                + MEDIA + ad.get("media").getAsString() + "]]></MediaFile>\n")
                + "                    </MediaFiles>\n"
                + "                  </Linear>\n"
                + "                </Creative>\n";
    }

    private static String tracking(String event, String offset, String url) {
        return "                      <Tracking event=\"" + event + "\"" + (offset == null ? "" : " offset=\"" + offset + "\"")
                + ">" + url + "</Tracking>\n";
    }

    /** A file of stubs/data/bas; "Range: bytes=N-" gets the rest of it from N, as 206. */
    private static void media(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".m3u8") ? "application/x-mpegURL" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                StubServer.send(exchange, 416, type, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            StubServer.send(exchange, 206, type, Arrays.copyOfRange(bytes, from, bytes.length));
        } else {
            StubServer.send(exchange, 200, type, bytes);
        }
    }

    private static void update(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject update = inventory().getAsJsonObject("update");
        int versionCode;
        try {
            versionCode = Integer.parseInt(params.getOrDefault("version_code", ""));
        } catch (NumberFormatException e) {
            error(exchange, 10002, "version_code is required");
            return;
        }
        if (!update.get("bundle").getAsString().equals(params.get("bundle")) || update.get("version_code").getAsInt() <= versionCode) {
            ok(exchange, null);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("version_code", update.get("version_code").getAsInt());
        data.addProperty("version_name", update.get("version_name").getAsString());
        data.addProperty("url", MEDIA + update.get("apk").getAsString());
        ok(exchange, data);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
