/*
 * Stand-in: the euthenia ad SDK's endpoints (its authorization always answers "not authorized"). Filled by the issue of its part.
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class EuthServer implements HttpHandler {
    static final String[] HOSTS = {"api.euthenia.example"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", "not found");
    }
}
