// Stand-in for the NOS file store, on this machine: PUT /{bucket}/{object} with an upload token that
// the open-server stand-in handed out for that object stores the bytes; GET gives them back.
package com.netease.cloud.nos.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NosServer {
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger FAILURES = new AtomicInteger();

    /** Lets one upload of /bucket/object in, with this token. */
    public static void allow(String bucket, String object, String token) {
        TOKENS.put("/" + bucket + "/" + object, token);
    }

    /** The bytes stored at /bucket/object, or null. */
    public static byte[] stored(String path) {
        return FILES.get(path);
    }

    /** The next n uploads fail with 503, as a busy store does. */
    public static void failNext(int n) {
        FAILURES.set(n);
    }

    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] answer = new byte[0];
                int code = 200;
                if ("PUT".equals(exchange.getRequestMethod())) {
                    byte[] body = read(exchange.getRequestBody());
                    String token = exchange.getRequestHeaders().getFirst("x-nos-token");
                    if (FAILURES.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                        code = 503;
                    } else if (token == null || !token.equals(TOKENS.remove(path))) {
                        code = 403;
                    } else {
                        FILES.put(path, body);
                    }
                } else if (FILES.containsKey(path)) {
                    answer = FILES.get(path);
                } else {
                    code = 404;
                }
                exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
