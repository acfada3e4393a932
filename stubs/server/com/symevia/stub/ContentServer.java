/*
 * Stand-in: the app's content server (config, categories, channels, IP lookup, splash image, plugin, streams, APK). Filled by the issue of its part.
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class ContentServer implements HttpHandler {
    static final String[] HOSTS = {"api.tvconfig.example", "ip.taobao.com"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", "not found");
    }
}
