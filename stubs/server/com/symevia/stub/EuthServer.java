/*
 * Stand-in: the euthenia ad SDK's endpoints. Its authorization always answers "not authorized" (status 1).
 * The ad endpoints answer from the ad inventory stubs/data/euthenia/inventory.json: prepare gives a position's ads
 * with their placements, real-time picks the first candidate it holds (else a real-time-only ad), and the material
 * files are served from stubs/data/euthenia/media with the MD5s computed from them. In the inventory, openDays and
 * closeDays are days from now, file and cover name media files. Reports are answered "accepted" and logged for tests.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class EuthServer implements HttpHandler {
    static final String[] HOSTS = {"api.euthenia.example"};
    static final File DIR = new File(StubServer.DATA, "euthenia");
    static final long DAY = 24L * 60 * 60 * 1000;

    private static final List<String> LOG = new ArrayList<>();

    /** Requests so far, as "path?query body", oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(LOG);
    }

    /** How many requests went to this path. */
    public static synchronized int count(String path) {
        int n = 0;
        for (String line : LOG) {
            n += line.startsWith(path + "?") || line.startsWith(path + " ") ? 1 : 0;
        }
        return n;
    }

    public static synchronized void clear() {
        LOG.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
        synchronized (EuthServer.class) {
            LOG.add(path + "?" + (query == null ? "" : query) + " " + body);
        }
        Map<String, String> params = StubServer.params(query);
        params.putAll(StubServer.params(body));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject reply = new JsonObject();
        switch (path) {
            case "/m1/auth.do":
                reply.addProperty("timestamp", System.currentTimeMillis());
                reply.addProperty("status", 1);
                break;
            case "/m1/prepare.do":
                reply = prepare(params.get("adposition"), base);
                break;
            case "/m1/realTime.do":
                reply = realTime(params.get("adids"), params.get("adposition"), base);
                break;
            case "/m1/adEvent.do":
                reply.addProperty("suspicious", params.get("uuid") == null || params.get("adid") == null);
                break;
            case "/m1/transmit.do":
                if (!params.getOrDefault("type", "").matches("[1-4]")) {
                    StubServer.send(exchange, 404, "text/plain", "unknown event type");
                    return;
                }
                String validate = new String(Base64.getUrlDecoder().decode(params.getOrDefault("advalidate", "")), StandardCharsets.UTF_8);
                int records = JsonParser.parseString(params.getOrDefault("adids", "[]")).getAsJsonArray().size();
                reply.addProperty("suspicious", validate.isEmpty() || records == 0);
                reply.addProperty("message", "received " + records);
                reply.add("data", new JsonArray());
                break;
            case "/m1/terminalInfo.do":
            case "/m1/appInfo.do":
            case "/m1/deviceReport.do":
            case "/m1/sqlPosition.do":
            case "/m1/error.do":
                reply.addProperty("code", 0);
                break;
            default:
                if (path.startsWith("/media/")) {
                    StubServer.sendFile(exchange, new File(DIR, "media/" + new File(path).getName()), "application/octet-stream");
                } else if (path.startsWith("/monitor/")) {
                    boolean broken = path.equals("/monitor/broken");
                    StubServer.send(exchange, broken ? 500 : 200, "text/plain", broken ? "broken" : "ok");
                } else {
                    StubServer.send(exchange, 404, "text/plain", "not found");
                }
                return;
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    static JsonArray inventory() throws IOException {
        return JsonParser.parseString(Files.readString(new File(DIR, "inventory.json").toPath())).getAsJsonArray();
    }

    /** A position's prepared ads (all positions when none is given), with their placements. */
    static JsonObject prepare(String position, String base) throws IOException {
        JsonArray placements = new JsonArray();
        JsonArray advertisements = new JsonArray();
        for (JsonElement element : inventory()) {
            JsonObject ad = element.getAsJsonObject();
            if (!ad.has("realTimeOnly") && (position == null || position.equals(ad.get("adPosition").getAsString()))) {
                placements.add(placement(ad, base, false));
                advertisements.add(advertisement(ad, base));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("placements", placements);
        reply.add("advertisements", advertisements);
        reply.addProperty("md5Url", base + "media/res.dat");
        reply.addProperty("md5Value", md5(new File(DIR, "media/res.dat")));
        return reply;
    }

    /** The first candidate ("groupId_adId,...") held for the position, else its real-time-only ad, else code 1. */
    static JsonObject realTime(String adids, String position, String base) throws IOException {
        JsonObject chosen = null;
        List<String> candidates = new ArrayList<>();
        for (String candidate : String.valueOf(adids).split(",")) {
            candidates.add(candidate.substring(candidate.indexOf('_') + 1));
        }
        for (String candidate : candidates) {
            for (JsonElement element : inventory()) {
                JsonObject ad = element.getAsJsonObject();
                if (chosen == null && !ad.has("realTimeOnly") && ad.get("adid").getAsString().equals(candidate)
                        && ad.get("adPosition").getAsString().equals(position)) {
                    chosen = ad;
                }
            }
        }
        for (JsonElement element : inventory()) {
            JsonObject ad = element.getAsJsonObject();
            if (chosen == null && ad.has("realTimeOnly") && ad.get("adPosition").getAsString().equals(position)) {
                chosen = ad;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", chosen == null ? 1 : 0);
        if (chosen != null) {
            reply.add("placement", placement(chosen, base, true));
        }
        return reply;
    }

    static JsonObject placement(JsonObject ad, String base, boolean withAdvertisement) throws IOException {
        JsonObject placement = ad.getAsJsonObject("placement").deepCopy();
        placement.addProperty("adid", ad.get("adid").getAsLong());
        for (JsonElement impression : placement.getAsJsonArray("impressions")) {
            JsonObject object = impression.getAsJsonObject();
            object.addProperty("adid", ad.get("adid").getAsLong());
            object.addProperty("sourceId", placement.get("sourceId").getAsLong());
            object.addProperty("url", base + object.get("url").getAsString());
            object.addProperty("realTimeUrl", base + object.get("realTimeUrl").getAsString());
        }
        placement.getAsJsonObject("detail").addProperty("adid", ad.get("adid").getAsLong());
        if (withAdvertisement) {
            placement.add("advertisement", advertisement(ad, base));
        }
        return placement;
    }

    static JsonObject advertisement(JsonObject ad, String base) throws IOException {
        JsonObject advertisement = ad.deepCopy();
        advertisement.remove("placement");
        long now = System.currentTimeMillis();
        advertisement.addProperty("openDate", now + advertisement.remove("openDays").getAsLong() * DAY);
        advertisement.addProperty("closeDate", now + advertisement.remove("closeDays").getAsLong() * DAY);
        for (JsonElement element : advertisement.getAsJsonArray("contents")) {
            JsonObject content = element.getAsJsonObject();
            content.addProperty("adid", ad.get("adid").getAsLong());
            content.addProperty("closeTime", advertisement.get("closeDate").getAsLong());
            String file = content.remove("file").getAsString();
            content.addProperty("adMediaUrl", base + "media/" + file);
            content.addProperty("md5", md5(new File(DIR, "media/" + file)));
            if (content.has("cover")) {
                String cover = content.remove("cover").getAsString();
                content.addProperty("converUrl", base + "media/" + cover);
                content.addProperty("converMd5", md5(new File(DIR, "media/" + cover)));
            }
        }
        return advertisement;
    }

    static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
