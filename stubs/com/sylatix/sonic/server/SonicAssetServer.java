// Stand-in for the sonic asset server (version_config.json and the cue files under /assets/) and
// for the analytics endpoint the version config names: a local JDK HttpServer that serves the files
// of the folder it is given and records every POST. Started by the tests.
package com.sylatix.sonic.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SonicAssetServer {
    private final HttpServer server;
    private final File root;
    private final List<String> posts = new CopyOnWriteArrayList<>();

    /** Serves root/x for GET /assets/x on 127.0.0.1:port; any POST is recorded and answered 200 "1". */
    public SonicAssetServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            posts.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = "1".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path.replaceFirst("^/assets/", ""));
            if (path.startsWith("/assets/") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** "path body" of each POST, in order. */
    public List<String> posts() {
        return posts;
    }

    public void stop() {
        server.stop(0);
    }
}
