/*
 * Stand-in: the app's content server (config, categories, channels, EPG, IP lookup, splash image, logos, plugin,
 * channel addresses and streams), from stubs/data/app. The config carries the MD5 of the plugin jar the build made
 * (target/LiveHelper.jar); /apk/NAME.apk is the update file. A channel address (/live/NAME) answers the stream address that live.json gives it; a
 * stream (/stream/NAME.ts) is its file sent over and over, as a live stream, for at most STREAM_SECONDS.
 */
package com.symevia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer implements HttpHandler {
    static final String[] HOSTS = {"api.tvconfig.example", "ip.taobao.com"};
    static final File APP = new File(StubServer.DATA, "app");
    static final File PLUGIN = new File(System.getProperty("stub.plugin", "target/LiveHelper.jar"));
    static final int STREAM_SECONDS = 30;

    /**
     * The system property that, when set, is served instead of app/tvconfig.json (a test's own config; a property,
     * because each Robolectric sandbox has its own copy of this class); @PLUGIN_MD5@ is filled in either way.
     */
    public static final String TVCONFIG = "stub.tvconfig";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        Matcher m;
        if (path.equals("/service/getIpInfo.php")) {
            // Whatever ip is asked for, this stub answers the one file ip.json; the real lookup
            // service answers for the address it is given.
            StubServer.sendFile(exchange, new File(APP, "ip.json"), "application/json");
        } else if (path.matches("/config/[^/]+/tvconfig.json")) {
            String config = System.getProperty(TVCONFIG) != null ? System.getProperty(TVCONFIG) : new String(Files.readAllBytes(new File(APP, "tvconfig.json").toPath()), StandardCharsets.UTF_8);
            StubServer.send(exchange, 200, "application/json", config.replace("@PLUGIN_MD5@", md5(PLUGIN)));
        } else if (path.equals("/v1/categories") || path.equals("/v1/channels")) {
            StubServer.sendFile(exchange, new File(APP, path.substring(4) + ".json"), "application/json");
        } else if (path.equals("/v1/epg")) {
            String epg = value(new File(APP, "epg.json"), query.get("id"), true);
            StubServer.send(exchange, epg == null ? 404 : 200, "application/json", epg == null ? "" : epg);
        } else if (path.equals("/plugin/LiveHelper.jar")) {
            StubServer.sendFile(exchange, PLUGIN, "application/java-archive");
        } else if ((m = Pattern.compile("/live/([\\w-]+)").matcher(path)).matches()) {
            String address = value(new File(APP, "live.json"), m.group(1), false);
            StubServer.send(exchange, address == null ? 404 : 200, "text/plain", address == null ? "" : address);
        } else if ((m = Pattern.compile("/shift/([\\w-]+)").matcher(path)).matches() && new File(APP, "streams/" + m.group(1) + ".ts").isFile()) {
            StubServer.send(exchange, 200, "text/plain", "http://api.tvconfig.example/stream/" + m.group(1) + ".ts?offset=" + query.get("offset"));
        } else if ((m = Pattern.compile("/stream/([\\w-]+\\.ts)").matcher(path)).matches() && new File(APP, "streams/" + m.group(1)).isFile()) {
            stream(exchange, Files.readAllBytes(new File(APP, "streams/" + m.group(1)).toPath()));
        } else if (path.matches("/apk/[\\w-]+\\.apk")) {
            StubServer.sendFile(exchange, new File(APP, path.substring(1)), "application/vnd.android.package-archive");
        } else if (path.matches("/[\\w/-]+\\.png")) {
            StubServer.sendFile(exchange, new File(APP, path.substring(1)), "image/png");
        } else {
            StubServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** Sends the bytes again and again, 5 times a second, until the client goes or STREAM_SECONDS pass. */
    private static void stream(HttpExchange exchange, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < STREAM_SECONDS * 5; i++) {
                out.write(data);
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the player went away
        }
    }

    /** The value of a top-level key of a JSON object file: a string's text, or an object's JSON; null if absent. */
    private static String value(File file, String key, boolean object) throws IOException {
        JsonElement value = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get(String.valueOf(key));
        return value == null ? null : object ? value.toString() : value.getAsString();
    }

    static String md5(File file) throws IOException {
        if (!file.isFile()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
