/*
 * Stand-in: the bas ad SDK's ad server (VMAP, media, tracking, crash, spot/*, update). Filled by the issue of its part.
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class AdServer implements HttpHandler {
    static final String[] HOSTS = {"api.adserver.example", "api.adservice.example", "crash.adsdk.example"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", "not found");
    }
}
