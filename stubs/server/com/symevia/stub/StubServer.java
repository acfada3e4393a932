/*
 * Stand-in: the one server of stubs/ on 127.0.0.1 (port 80, or -Dstub.port). The host names the code uses resolve here
 * through stubs/hosts (-Djdk.net.hosts.file); each request goes to the part that serves its Host header.
 * Started by the tests and by the run command (RunApp).
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** stubs/data, what the parts serve. */
    public static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));

    private static HttpHandler server;
    private static final Map<String, HttpHandler> PARTS = new HashMap<>();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads these classes once per sandbox (one per test configuration):
     * the sandbox that called start last is the one that answers, so its tests read its parts' state.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            route(new ContentServer(), ContentServer.HOSTS);
            route(new AdServer(), AdServer.HOSTS);
            route(new PatchServer(), PatchServer.HOSTS);
            route(new EuthServer(), EuthServer.HOSTS);
            server = exchange -> {
                try {
                    String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
                    HttpHandler part = PARTS.get(host);
                    if (part == null) {
                        send(exchange, 404, "text/plain", "no stand-in for " + host);
                    } else {
                        part.handle(exchange);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(t));
                } finally {
                    exchange.close();
                }
            };
        }
        synchronized (System.getProperties()) {
            System.getProperties().put(HttpHandler.class.getName(), server);
            if (System.getProperties().get(HttpServer.class.getName()) != null) {
                return;
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 80)), 64);
            http.createContext("/", exchange -> ((HttpHandler) System.getProperties().get(HttpHandler.class.getName())).handle(exchange));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.getProperties().put(HttpServer.class.getName(), http);
        }
    }

    private static void route(HttpHandler part, String... hosts) {
        for (String host : hosts) {
            PARTS.put(host, part);
        }
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Sends a file of stubs/data, or 404. */
    public static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** The query (or a form body) as a map; values URL-decoded. */
    public static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
