// Stands in for the game-log server (the fixed host in CabalActivity.SendLogTask, which the test
// and start runs resolve to 127.0.0.2 through -Djdk.net.hosts.file): it takes form-encoded POSTs on
// loopback 127.0.0.2:80 (127.0.0.1:80 is the Play ID stand-in's) and keeps the fields of each in the order received.
package com.dorvira.cabal.androidtv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameLogServer {
    private static GameLogServer running;
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();

    /** Starts the server once per process; later calls return the one running. */
    public static synchronized GameLogServer start() throws IOException {
        if (running == null) {
            GameLogServer server = new GameLogServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 80), 0);
            http.createContext("/api/logs", exchange -> {
                if ("POST".equals(exchange.getRequestMethod())) {
                    try (InputStream in = exchange.getRequestBody()) {
                        server.received.add(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(405, -1);
                }
                exchange.close();
            });
            http.start();
            running = server;
        }
        return running;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        System.out.println("game log <- " + fields);
        return fields;
    }

    /** The fields of the next log received, or null if none comes within the time. */
    public Map<String, String> next(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
