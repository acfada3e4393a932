/*
 * Stand-in: the hot-fix SDK's patch server. Filled by the issue of its part.
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class PatchServer implements HttpHandler {
    static final String[] HOSTS = {"api.adsdk.example"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", "not found");
    }
}
