// Stand-in for the bind-mobile server (the maker's; not reachable here): the endpoints
// /api/bind_mobile/v3/client/* that the phone-link screens call, on 127.0.0.1. It keeps the phones
// bound per user in memory, checks the login the game hands on (query_v2) and the session token it
// gives out, "sends" SMS codes by writing them to the log (each code derives from the user and the
// phone), and binds a phone only for the code sent to it, a valid carrier token or a face token
// that the related-login stand-in issued for the user. Before the update of the user's other games
// it asks for the check of the earlier phone that its verify_type names (2: by SMS).
package com.netease.bindmobile;

import com.netease.relatedlogin.RelatedLoginStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Each request's query string and form body are merged into one parameter map (body values win on
 * a repeated name) and answered under the class lock, so the static maps act as one shared store
 * across requests. Apart from config and query_v2, an endpoint needs a user_id and the token
 * query_v2 returned for that user. Failures come back as JSON with their own code and HTTP status
 * 200. Paths outside the API prefix give a carriers' terms page under /terms/, or else a 404.
 */
public class BindMobileServer {
    private static final String PREFIX = "/api/bind_mobile/v3/client/";
    /** Area codes the config offers: [code, name]. */
    private static final String[][] ZONES = {{"86", "China"}, {"852", "Hong Kong"}, {"853", "Macau"}, {"886", "Taiwan"}};
    /** user id to bound phone, and to the phone bound before. */
    public static final Map<String, String> bound = new HashMap<>();
    public static final Map<String, String> history = new HashMap<>();
    /** user id to the phone its last SMS code went to, and to the update ticket it holds. */
    private static final Map<String, String> smsPhone = new HashMap<>();
    private static final Map<String, String> tickets = new HashMap<>();
    /** user id to the verify_type its update ticket was handed out with. */
    private static final Map<String, Integer> verifyTypes = new HashMap<>();
    /** Users whose bound phone passed an SMS check, so they may change it. */
    private static final java.util.Set<String> verified = new java.util.HashSet<>();
    /** Roles ("role_id@host_id") that are to be upgraded with a phone of their own. */
    public static final java.util.Set<String> upgradeRoles = new java.util.HashSet<>();
    private static String baseUrl;

    /**
     * Starts the server once. The system properties bindmobile.bound and bindmobile.history
     * ("user=phone,...") give users a bound or an earlier phone to begin with, and
     * bindmobile.upgrade_roles ("role_id@host_id,...") the roles to upgrade.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            seed(bound, System.getProperty("bindmobile.bound", ""));
            seed(history, System.getProperty("bindmobile.history", ""));
            for (String role : System.getProperty("bindmobile.upgrade_roles", "").split(",")) {
                if (!role.trim().isEmpty()) {
                    upgradeRoles.add(role.trim());
                }
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BindMobileServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    private static void seed(Map<String, String> phones, String users) {
        for (String pair : users.split(",")) {
            String[] userPhone = pair.split("=");
            if (userPhone.length == 2) {
                phones.put(userPhone[0].trim(), userPhone[1].trim());
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        int status = 200;
        try {
            synchronized (BindMobileServer.class) {
                answer = path.startsWith(PREFIX) ? answer(path.substring(PREFIX.length()), params) : null;
            }
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] body;
        if (answer == null && path.startsWith("/terms/")) {
            // The carriers' terms pages that the config links to.
            String carrier = path.substring("/terms/".length()).replace('_', ' ');
            body = ("<html><body><h3>Terms of " + carrier + "</h3><p>One-pass login shares the number of this SIM"
                    + " with the game's account system.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (answer == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        System.out.println("[bind-mobile] " + path + " " + params + " -> " + (answer == null ? status : answer));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        if ("config".equals(endpoint)) {
            return config(p);
        }
        if ("query_v2".equals(endpoint)) {
            return query(p);
        }
        String user = p.get("user_id");
        if (user == null || !token(user).equals(p.get("token"))) {
            return error(4000, "Login expired, please log in again");
        }
        switch (endpoint) {
            case "send_sms":
                return sendSms(user, p);
            case "update":
                return update(user, p);
            case "update_bound_games":
                return updateBoundGames(user, p);
            case "check_bound_mobile":
                return normalize(p.get("mobile_num")).equals(bound.get(user)) ? ok()
                        : error(1005, "This is not the phone bound to the account");
            default:
                return null;
        }
    }

    private static JSONObject config(Map<String, String> p) throws Exception {
        JSONObject json = ok();
        json.put("use_yd_sdk", Integer.getInteger("bindmobile.use_yd_sdk", 1));
        json.put("verify_type", Integer.getInteger("bindmobile.verify_type", 2));
        json.put("role_upgrade", Integer.getInteger("bindmobile.role_upgrade", 1));
        json.put("allow_oversea", 1);
        JSONArray list = new JSONArray();
        for (String[] zone : ZONES) {
            list.put(new JSONArray().put(zone[0]).put(zone[1]));
        }
        String hash = sha256(list.toString()).substring(0, 16);
        // A client that already holds this list (same hash) gets no copy.
        if (!hash.equals(p.get("country_codes_hash"))) {
            json.put("country_codes", new JSONObject().put("list", list).put("hash", hash));
        }
        JSONObject yd = new JSONObject();
        for (String carrier : new String[]{"china_mobile", "china_unicom", "china_telecom"}) {
            yd.put(carrier, new JSONObject().put("title", "Terms of " + carrier.replace('_', ' '))
                    .put("url", baseUrl + "/terms/" + carrier));
        }
        json.put("yd_config", yd);
        return json;
    }

    private static JSONObject query(Map<String, String> p) throws Exception {
        String user = p.get("user_id");
        String login = p.get("ticket");
        if (login == null && p.get("chl_verify_str") != null) {
            login = new String(Base64.getUrlDecoder().decode(p.get("chl_verify_str")), StandardCharsets.UTF_8);
        }
        if (user == null || user.isEmpty() || login == null || login.trim().isEmpty()) {
            return error(4000, "Login expired, please log in again");
        }
        JSONObject json = ok();
        json.put("token", token(user));
        json.put("mask_bound_mobile_num", mask(bound.get(user)));
        json.put("mask_history_mobile_num", mask(history.get(user)));
        json.put("login_type", 1);
        json.put("need_reverify_bound_mobile", 0);
        json.put("user_bind_status", bound.containsKey(user) ? 1 : 0);
        // 3: the role waits for its upgrade.
        json.put("role_status", upgradeRoles.contains(p.get("role_id") + "@" + p.get("host_id")) ? 3 : 0);
        return json;
    }

    private static JSONObject sendSms(String user, Map<String, String> p) {
        String sendType = p.get("send_type");
        String phone;
        if ("2".equals(sendType)) {
            phone = bound.get(user);
        } else if ("3".equals(sendType) || "4".equals(sendType)) {
            // 3: to bind the earlier phone again; 4: its check before the other games' update.
            phone = history.get(user);
        } else {
            phone = normalize(p.get("mobile_num"));
        }
        if (phone == null || !phone.matches("(\\d{1,4}-)?\\d{5,11}")) {
            return error(1001, "Invalid phone number");
        }
        smsPhone.put(user, phone);
        System.out.println("[sms] to " + phone + ": code " + smsCode(user, phone));
        return ok();
    }

    private static JSONObject update(String user, Map<String, String> p) throws Exception {
        String bindType = String.valueOf(p.get("bind_type"));
        String newPhone = null;
        switch (bindType) {
            case "1":
                String phone = new String(Base64.getDecoder().decode(String.valueOf(p.get("yd_token"))), StandardCharsets.UTF_8);
                if (!sha256(p.get("yd_business_id") + ":" + phone).equals(p.get("yd_access_token"))) {
                    return error(1003, "One-pass check failed");
                }
                newPhone = phone;
                break;
            case "2":
                newPhone = normalize(p.get("mobile_num"));
                if (bound.containsKey(user) && !verified.remove(user)) {
                    return error(1007, "Please verify the bound phone first");
                }
                if (!checkCode(user, newPhone, p.get("sms_code"))) {
                    return error(1002, "Wrong SMS code");
                }
                break;
            case "4":
            case "5":
                String sent = "4".equals(bindType) ? history.get(user) : bound.get(user);
                if (!checkCode(user, sent, p.get("sms_code"))) {
                    return error(1002, "Wrong SMS code");
                }
                if (!bound.containsKey(user)) {
                    // The phone bound before is verified: it becomes the bound one again.
                    newPhone = sent;
                } else {
                    verified.add(user);
                }
                break;
            case "3":
                if (!String.valueOf(p.get("verify_token")).equals(tickets.get(user))) {
                    return error(3004, "Please verify by SMS");
                }
                newPhone = history.get(user);
                break;
            case "6":
                break;
            case "7":
                if (!user.equals(RelatedLoginStandIn.faceTokens.get(String.valueOf(p.get("face_token"))))) {
                    return error(1004, "Face check failed");
                }
                verified.add(user);
                break;
            default:
                return error(1000, "Unknown bind type " + bindType);
        }
        JSONObject json = ok();
        if (newPhone != null && "UPGRADEUPDATE".equals(p.get("scene"))) {
            upgradeRoles.remove(p.get("role_id") + "@" + p.get("host_id"));
        }
        if (newPhone != null) {
            String before = bound.put(user, newPhone);
            if (before != null && !before.equals(newPhone)) {
                history.put(user, before);
            } else if (newPhone.equals(history.get(user))) {
                history.remove(user);
            }
        }
        String ticket = sha256(user + ":" + bound.get(user) + ":" + System.nanoTime()).substring(0, 24);
        tickets.put(user, ticket);
        json.put("update_ticket", ticket);
        json.put("mask_bound_mobile_num", mask(bound.get(user)));
        json.put("unique_history_mask_mobile_num", mask(history.get(user)));
        // An earlier phone that other games may still use is offered for update.
        json.put("need_guide_update", newPhone != null && history.containsKey(user) ? 1 : 0);
        int verifyType = Integer.getInteger("bindmobile.verify_type", 2);
        verifyTypes.put(user, verifyType);
        json.put("verify_type", verifyType);
        return json;
    }

    private static JSONObject updateBoundGames(String user, Map<String, String> p) {
        if (p.get("update_ticket") == null || !p.get("update_ticket").equals(tickets.get(user))) {
            return error(1006, "Update ticket expired");
        }
        String typed = p.get("history_mobile_num");
        if (typed != null && !normalize(typed).equals(history.get(user))) {
            return error(1005, "This is not the earlier phone");
        }
        if (Integer.valueOf(2).equals(verifyTypes.get(user)) && p.get("sms_code") == null) {
            return error(1008, "Please verify the earlier phone by SMS");
        }
        if (p.get("sms_code") != null && !checkCode(user, history.get(user), p.get("sms_code"))) {
            return error(1002, "Wrong SMS code");
        }
        return ok();
    }

    private static boolean checkCode(String user, String phone, String code) {
        return phone != null && phone.equals(smsPhone.get(user)) && smsCode(user, phone).equals(code);
    }

    /** The code an SMS to this phone carries for this user. */
    public static String smsCode(String user, String phone) {
        try {
            return String.valueOf(Math.abs(Long.parseLong(sha256(user + ":" + phone).substring(0, 12), 16)) % 900000 + 100000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mainland number is kept without its area code: "86-13800138000" is "13800138000". */
    static String normalize(String phone) {
        return phone == null ? "" : phone.startsWith("86-") ? phone.substring(3) : phone;
    }

    static String mask(String phone) {
        if (phone == null) {
            return "";
        }
        int dash = phone.indexOf('-') + 1;
        String number = phone.substring(dash);
        return number.length() < 7 ? phone : phone.substring(0, dash) + number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String token(String user) throws Exception {
        return sha256("session:" + user).substring(0, 32);
    }

    private static JSONObject ok() {
        try {
            return new JSONObject().put("code", 0).put("msg", "ok");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
