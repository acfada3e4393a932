/*
 * Stand-in: the hot-fix SDK's patch server on api.adsdk.example. The patch query (/sdk/patch) answers the version in
 * stubs/data/hotfix/version with a patch_url on this host; /patch.zip is the folder stubs/data/hotfix/patch, zipped on
 * each request. Every other path on this host belongs to the bas ad SDK (its BuildConfig.BASE_URL) and goes to AdServer.
 */
package com.symevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class PatchServer implements HttpHandler {
    static final String[] HOSTS = {"api.adsdk.example"};
    static final File DIR = new File(StubServer.DATA, "hotfix");

    /** The bas ad SDK's paths on the same host. */
    private final HttpHandler adServer = new AdServer();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sdk/patch")) {
            String version = new String(Files.readAllBytes(new File(DIR, "version").toPath()), StandardCharsets.UTF_8).trim();
            String host = exchange.getRequestHeaders().getFirst("Host");
            StubServer.send(exchange, 200, "application/json",
                    "{\"patch_ver\":" + version + ",\"patch_url\":\"http://" + host + "/patch.zip\"}");
        } else if (path.equals("/patch.zip")) {
            StubServer.send(exchange, 200, "application/zip", zip(new File(DIR, "patch").toPath()));
        } else {
            adServer.handle(exchange);
        }
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
