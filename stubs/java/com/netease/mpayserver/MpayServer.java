// Stand-in for the login-and-pay server (the maker's; not reachable here), on 127.0.0.1: the
// endpoints under /mpay/api that the part's requests call. It checks each request's sign (HMAC-SHA256
// of the sorted parameters, keyed with the game's key from system property mpay.games,
// "gameId=key,..."), keeps the accounts of system property mpay.accounts
// ("id:password:sid:nickname,...", an empty sid takes any), the devices that logged in and the
// tokens it hands out, and answers from them. Every request is logged as [mpay-server].
package com.netease.mpayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MpayServer {
    /** account id to {password, sid, nickname}. */
    static final Map<String, String[]> accounts = new HashMap<>();
    /** token to account id. */
    static final Map<String, String> tokens = new HashMap<>();
    static final Set<String> devices = new HashSet<>();
    private static final Map<String, String> gameKeys = new HashMap<>();
    private static String baseUrl;

    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", MpayServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    /** The games and accounts of the system properties, read at the first request. */
    private static void load() {
        if (!gameKeys.isEmpty()) {
            return;
        }
        for (String pair : System.getProperty("mpay.games", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                gameKeys.put(kv[0].trim(), kv[1].trim());
            }
        }
        for (String account : System.getProperty("mpay.accounts", "").split(",")) {
            String[] f = account.split(":", -1);
            if (f.length == 4) {
                accounts.put(f[0].trim(), new String[]{f[1], f[2], f[3]});
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            synchronized (MpayServer.class) {
                load();
                answer = answer(path, params);
            }
        } catch (Exception e) {
            answer = error(-1, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        System.out.println("[mpay-server] " + path + " " + params + " -> " + answer);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject answer(String path, Map<String, String> p) throws Exception {
        String key = gameKeys.get(p.get("game_id"));
        if (key == null) {
            return error(1002, "未知的游戏");
        }
        Map<String, String> signed = new TreeMap<>(p);
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(sign(signed, key))) {
            return error(1001, "签名错误");
        }
        if ("/mpay/api/users/login/account".equals(path)) {
            return accountLogin(p);
        }
        if ("/mpay/api/games/login_config".equals(path)) {
            return loginConfig(p.get("game_id"));
        }
        if ("/mpay/api/users/login/password".equals(path)) {
            return passwordLogin(p);
        }
        if ("/mpay/api/users/login/token".equals(path)) {
            return tokenLogin(p);
        }
        if ("/mpay/api/users/logout".equals(path)) {
            // the token of the user on this device no longer logs in
            if (!isEmpty(p.get("user_id")) && p.get("user_id").equals(tokens.get(p.get("token")))) {
                tokens.remove(p.get("token"));
            }
            return new JSONObject().put("code", 0);
        }
        return error(404, "未知的请求 " + path);
    }

    /** Login with an account's id, password and (when the account has one) its session id. */
    private static JSONObject accountLogin(Map<String, String> p) throws Exception {
        if (isEmpty(p.get("device_id"))) {
            return error(1003, "设备未登记");
        }
        String[] account = accounts.get(p.get("account_id"));
        if (account == null) {
            return error(1341, "账号不存在");
        }
        if (!account[0].equals(p.get("password"))) {
            return error(1342, "账号或密码错误");
        }
        if (!isEmpty(account[1]) && !account[1].equals(p.get("sid"))) {
            return error(1343, "登录已过期，请重新登录");
        }
        devices.add(p.get("device_id"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, p.get("account_id"));
        JSONObject user = new JSONObject().put("id", p.get("account_id")).put("token", token)
                .put("nickname", account[2])
                .put("login_channel", isEmpty(p.get("account_type")) ? "netease" : p.get("account_type"));
        return new JSONObject().put("code", 0).put("user", user);
    }

    /**
     * The game's login config: system property mpay.login_config.GAME (the config's JSON), else
     * one group of the channels this server serves (account and password, mobile SMS, QR code).
     */
    private static JSONObject loginConfig(String gameId) throws Exception {
        String given = System.getProperty("mpay.login_config." + gameId);
        if (given != null) {
            return new JSONObject(given).put("code", 0);
        }
        org.json.JSONArray channels = new org.json.JSONArray()
                .put(new JSONObject().put("type", 1).put("name", "账号登录"))
                .put(new JSONObject().put("type", 7).put("name", "手机登录"))
                .put(new JSONObject().put("type", 17).put("name", "扫码登录"));
        return new JSONObject().put("code", 0).put("layout_style", 1)
                .put("groups", new org.json.JSONArray().put(new JSONObject().put("name", "登录方式").put("channels", channels)));
    }

    /** The login screen's account and password login (channel 1): no session id asked. */
    private static JSONObject passwordLogin(Map<String, String> p) throws Exception {
        String[] account = accounts.get(p.get("username"));
        if (account == null) {
            return error(1341, "账号不存在");
        }
        if (!account[0].equals(p.get("password"))) {
            return error(1342, "账号或密码错误");
        }
        return issue(p.get("username"), p.get("device_id"), "netease");
    }

    /** A saved account's login with the token this server gave it. */
    private static JSONObject tokenLogin(Map<String, String> p) throws Exception {
        String id = p.get("account_id");
        if (!accounts.containsKey(id)) {
            return error(1341, "账号不存在");
        }
        if (isEmpty(p.get("token")) || !id.equals(tokens.get(p.get("token")))) {
            return error(1343, "登录已过期，请重新登录");
        }
        return issue(id, p.get("device_id"), "netease");
    }

    private static JSONObject issue(String id, String device, String channel) throws Exception {
        devices.add(device);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        JSONObject user = new JSONObject().put("id", id).put("token", token)
                .put("nickname", accounts.get(id)[2]).put("login_channel", channel);
        return new JSONObject().put("code", 0).put("user", user);
    }

    static String sign(Map<String, String> sorted, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject error(int code, String reason) {
        try {
            return new JSONObject().put("code", code).put("reason", reason);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
