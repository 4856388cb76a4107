// Stand-in for the game's JF (gas3) server, on this machine: POST /refresh_realname_status from the
// identity-check plug-in. The body names the game (gameid); the request must carry X-Client-Sign,
// the hex HMAC-SHA256 under that game's log key of method + path + body. The keys are the system
// property jf.games ("gameid:key,..."). A signed request is answered code 200 with the user it was
// for, a request with a wrong or missing signature code 401, an unknown game code 404.
package com.netease.jf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JfServer implements HttpHandler {
    /** The answers given, in order, for a run to look at. */
    public static final List<String> ANSWERS = new CopyOnWriteArrayList<>();

    public static String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/refresh_realname_status", new JfServer());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) {
        JSONObject answer = new JSONObject();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            String body = bytes.toString("UTF-8");
            JSONObject request = new JSONObject(body);
            String key = key(request.optString("gameid"));
            String sign = exchange.getRequestHeaders().getFirst("X-Client-Sign");
            String src = exchange.getRequestMethod() + exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()) + body;
            if (key == null) {
                answer.put("code", 404).put("msg", "unknown game");
            } else if (sign == null || !sign.equals(hmacSha256Hex(key, src))) {
                answer.put("code", 401).put("msg", "bad signature");
            } else {
                answer.put("code", 200).put("gameid", request.optString("gameid"))
                        .put("sdkuid", request.optString("sdkuid")).put("login_channel", request.optString("login_channel"));
            }
        } catch (Exception e) {
            try {
                answer.put("code", 400).put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // not reached: the keys are strings
            }
        }
        ANSWERS.add(answer.toString());
        System.out.println("[jf] " + answer);
        try {
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream stream = exchange.getResponseBody();
            stream.write(out);
            stream.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String key(String gameId) {
        for (String entry : System.getProperty("jf.games", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equals(gameId)) {
                return entry.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String hmacSha256Hex(String key, String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(src.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
