/*
 * Stand-in for the plugin update server: HTTP on 127.0.0.1 at a free port. It answers the update
 * request from the version sent (existsUpdate below the newest version, needUpdate below the
 * oldest one still allowed) and serves the plugin file, or 404 while that file is missing.
 */
package com.meizu.gameservice.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer implements HttpHandler {
    private static final Pattern VERSION = Pattern.compile("versionCode=(\\d+)");

    private final int newestVersion;
    private final int oldestAllowed;
    private final File pluginFile;
    private final HttpServer server;

    public UpdateServer(int newestVersion, int oldestAllowed, File pluginFile) throws IOException {
        this.newestVersion = newestVersion;
        this.oldestAllowed = oldestAllowed;
        this.pluginFile = pluginFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * The address to set as the game's update server.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher version = VERSION.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        if (path.equals("/update") && version.find()) {
            int installed = Integer.parseInt(version.group(1));
            String json = "{\"needUpdate\":" + (installed < oldestAllowed)
                    + ",\"existsUpdate\":" + (installed < newestVersion)
                    + ",\"url\":\"" + url().replace("/update", "/plugin")
                    + "\",\"digest\":\"" + digest() + "\"}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/plugin") && pluginFile.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(pluginFile.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String digest() throws IOException {
        if (!pluginFile.isFile()) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(pluginFile.toPath()));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
