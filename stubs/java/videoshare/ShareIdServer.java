// Stand-in for the video-share service (server) that AuthApi reaches through DOUYIN_SHARE_ID_URL.
// /video-share/douyin/login/code exchanges an authorize code for an open id, when the video app
// (its stand-in) issued the code for the game's client key (system property videoshare.games,
// "jf_game_id:client_key,..."; else 1001: authorize again); /login/shared_id
// gives a share id for a role, known either by an open id that this server gave out (else 1001:
// authorize again) or by the login's signed channel JSON (jf_sign, a JSON object; else 1001).
package videoshare;

import com.ss.android.ugc.aweme.StandInApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareIdServer {
    private static final Set<String> OPEN_IDS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger SHARES = new AtomicInteger();

    public static String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video-share/douyin/login/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                    String path = exchange.getRequestURI().getPath();
                    JSONObject answer = path.endsWith("/code") ? code(body)
                            : path.endsWith("/shared_id") ? sharedId(body) : null;
                    reply(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
                } catch (Exception e) {
                    reply(exchange, 400, "{\"code\":400,\"msg\":\"" + e.getMessage() + "\"}");
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JSONObject code(JSONObject body) throws Exception {
        String code = body.optString("code");
        if (code.isEmpty() || body.optString("jf_game_id").isEmpty()) {
            return new JSONObject().put("code", 10).put("msg", "code and jf_game_id required");
        }
        String[] issued = StandInApp.redeem(code);
        if (issued == null || !issued[0].equals(clientKey(body.optString("jf_game_id")))) {
            return new JSONObject().put("code", 1001).put("msg", "code not issued for the game's client key");
        }
        String openId = "ou_" + hex(body.optString("jf_game_id") + "|" + code).substring(0, 24);
        OPEN_IDS.add(openId);
        return new JSONObject().put("code", 0).put("open_id", openId)
                .put("access_token", hex(openId + "|" + System.nanoTime()).substring(0, 32));
    }

    /** The game's client key at the video app's open platform, from videoshare.games. */
    private static String clientKey(String gameId) {
        for (String game : System.getProperty("videoshare.games", "").split(",")) {
            String[] parts = game.trim().split(":", 2);
            if (parts.length == 2 && parts[0].equals(gameId)) {
                return parts[1];
            }
        }
        return null;
    }

    private static JSONObject sharedId(JSONObject body) throws Exception {
        String openId = body.optString("openid");
        String sign = body.optString("jf_sign");
        if (body.optString("aid").isEmpty() || body.optString("role_id").isEmpty()) {
            return new JSONObject().put("code", 10).put("msg", "aid and role_id required");
        }
        if (!openId.isEmpty() ? !OPEN_IDS.contains(openId) : !sign.trim().startsWith("{") || new JSONObject(sign).length() == 0) {
            return new JSONObject().put("code", 1001).put("msg", "authorization invalid");
        }
        String shareId = hex(body.optString("jf_game_id") + "|" + body.optString("aid") + "|"
                + body.optString("role_id") + "|" + openId + sign + "|" + body.optString("ext_info")
                + "|" + SHARES.incrementAndGet()).substring(0, 20);
        return new JSONObject().put("code", 0).put("share_id", shareId);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
