// Stand-in for the maker's more-games server: serves one JSON file on loopback.
package com.bazooka.networklibs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Answers GET /more_game_suggest and GET /more_game_horizontal_suggest (any lang) with the same
 * JSON body, {"data": {"listMoreApp": [...]}}. Usage: MoreGamesServer PORT FILE.json
 */
public class MoreGamesServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
    }

    /** Port 0 takes a free port; the bound one is in getAddress(). */
    public static HttpServer start(int port, String json) throws IOException {
        final byte[] body = json.getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
        server.createContext("/more_game_suggest", handler);
        server.createContext("/more_game_horizontal_suggest", handler);
        server.start();
        return server;
    }
}
