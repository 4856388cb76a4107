// Stand-in for the login-and-pay server (the maker's; not reachable here), on 127.0.0.1: the
// endpoints under /mpay/api that the part's requests call. It checks each request's sign (HMAC-SHA256
// of the sorted parameters, keyed with the game's key from system property mpay.games,
// "gameId=key,..."), keeps the accounts of system property mpay.accounts
// ("id:password:sid:nickname[:mobile],...", an empty sid takes any; the mobile a number the account
// shares with its own account and others) and the tokens it hands out, and
// answers from them; system property mpay.tickets gives the one-use tickets of the ticket login
// ("ticket=accountId,...").
// It keeps the orders the game's server makes
// (createOrder: product, price, user, the channels offered; its epay channel allows the account
// switch where system property mpay.epaySwitchAccount is true), unpaid; an order's state changes only
// by a test's own call (markPaid). A token it no longer knows is an ended login (1301). Every
// request is logged as [mpay-server].
// QR codes (login: type 1, pay: type 2) are kept by uuid with their status (0 new, 1 scanned,
// 2 confirmed), who scanned and who confirmed them; the login page's side makes and reads them
// through createQrCode and qrCodeState, the QR-code login page through create_login, detail (the
// code's address), query and exchange_token (its one-use login code, AES-encrypted with the SHA-256
// of the game's key, logs in the user who confirmed). Real-name: a name and an 18-digit ID number with its check
// digit (or a certificate's holder and number, or an Alipay code its stand-in issued) for the user
// of a token; the web links (real-name, disabled-mobile, rule and support pages) are addresses under /mpay/pages.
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
    private static final Map<String, String> gameKeys = new HashMap<>();
    /** order id to {game id, user id, product, price, channels (','-separated), "paid" or ""}. */
    static final Map<String, String[]> orders = new HashMap<>();
    private static final Map<String, String> CHANNEL_NAMES = new HashMap<>();

    static {
        String[] names = {"weixinpay", "微信支付", "tenpay", "财付通", "alipay", "支付宝", "huabei", "花呗",
                "bankcard", "银行卡", "mobilecard", "手机充值卡", "ecard", "一卡通", "epay", "示例支付",
                "yunshanfu", "云闪付", "douyinpay", "抖音支付", "alipayqr", "支付宝扫码", "weixinpayqr", "微信扫码"};
        for (int i = 0; i < names.length; i += 2) {
            CHANNEL_NAMES.put(names[i], names[i + 1]);
        }
    }

    /** The game's server makes an order (what the example asks for); it starts unpaid. */
    public static synchronized String createOrder(String gameId, String userId, String product, String price, String channels) {
        String id = "o" + (1000 + orders.size() + 1);
        orders.put(id, new String[]{gameId, userId, product, price, channels, ""});
        return id;
    }

    /** For tests only: the order has been paid. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId)[5] = "paid";
    }

    /** The user's logins end (the server forgets their tokens). */
    public static synchronized void expireTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }
    private static String baseUrl;
    private static String loaded;
    private static final Set<String> usedTickets = new HashSet<>();
    /** uuid to QR code. */
    private static final Map<String, QrCode> qrCodes = new HashMap<>();

    public static synchronized String start() throws IOException {
        // each run starts from the games, accounts and tickets of its own properties
        loaded = null;
        usedTickets.clear();
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", MpayServer::handle);
            server.createContext("/mpay/pages/kk_login", MpayServer::kkPage);
            server.createContext("/mpay/pages/guest_bind_kk", MpayServer::kkPage);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    /** The games and accounts of the system properties, read again when a run gives others. */
    private static void load() {
        String given = System.getProperty("mpay.games", "") + "|" + System.getProperty("mpay.accounts", "");
        if (given.equals(loaded)) {
            return;
        }
        loaded = given;
        gameKeys.clear();
        accounts.clear();
        for (String pair : System.getProperty("mpay.games", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                gameKeys.put(kv[0].trim(), kv[1].trim());
            }
        }
        for (String account : System.getProperty("mpay.accounts", "").split(",")) {
            String[] f = account.split(":", -1);
            if (f.length == 4 || f.length == 5) {
                accounts.put(f[0].trim(), new String[]{f[1], f[2], f[3], f.length == 5 ? f[4].trim() : ""});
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
        if ("/mpay/api/users/login/yixin/auth".equals(path)) {
            // a code the YiXin app issued logs its user in; else the code is a ticket of another app
            String yixin = im.yixin.StandInApp.redeem(p.get("code"));
            return yixin != null ? serviceLogin("yixin", yixin, p) : ticketLogin(p);
        }
        if ("/mpay/api/users/login/weixin/auth".equals(path)) {
            String[] issued = com.tencent.mm.StandInApp.redeem(p.get("code"));
            return serviceLogin("weixin", issued != null && issued[0].equals(p.get("login_appid")) ? issued[1] : null, p);
        }
        if ("/mpay/api/users/login/battle_net/auth".equals(path)) {
            // an SSO token that Battle.net's sign-in gave (system property mpay.battlenet, "token=user,...")
            String user = null;
            for (String pair : System.getProperty("mpay.battlenet", "").split(",")) {
                String[] kv = pair.split("=", 2);
                user = kv.length == 2 && kv[0].equals(p.get("sso_token")) ? kv[1] : user;
            }
            return serviceLogin("battlenet", user, p);
        }
        if (path.matches("/mpay/games/[^/]+/devices/[^/]+/users/by_oauth/weibo")) {
            // the Weibo app's access token, redeemed for the user id it was issued to
            p.put("device_id", path.split("/")[5]);
            String uid = com.sina.weibo.StandInApp.redeem(p.get("ext_access_token"));
            return serviceLogin("weibo", uid != null && uid.equals(p.get("ext_user_id")) ? uid : null, p);
        }
        if ("/mpay/api/users/login/douyin/auth".equals(path)) {
            String[] issued = com.ss.android.ugc.aweme.StandInApp.redeem(String.valueOf(p.get("code")));
            return serviceLogin("douyin", issued == null ? null : issued[1], p);
        }
        if ("/mpay/api/users/login/urs_token_login".equals(path)) {
            return serviceLogin("dashen", com.netease.gl.auth.DaShenApp.redeem(p.get("access_token")), p);
        }
        if ("/mpay/api/users/login/tiktok_cloud/auth".equals(path) || "/mpay/api/users/login/extended/auth".equals(path)) {
            return taskLogin(path.endsWith("/extended/auth"), p);
        }
        if ("/mpay/api/users/login/mauth/auth".equals(path)) {
            return serviceLogin("mauth", com.mostone.open.sdk.MAuthApp.redeem(p.get("code")), p);
        }
        if (path.startsWith("/mpay/api/pay/")) {
            return pay(path.substring("/mpay/api/pay/".length()), p);
        }
        if ("/mpay/api/games/login_config".equals(path)) {
            return loginConfig(p.get("game_id"));
        }
        if ("/mpay/api/users/login/password".equals(path)) {
            return passwordLogin(p);
        }
        if (path.startsWith("/mpay/api/users/mobile/") || "/mpay/api/users/login/mobile".equals(path)) {
            return mobile(path.substring("/mpay/api/users/".length()), p, key);
        }
        if ("/mpay/api/users/login/token".equals(path)) {
            return tokenLogin(p);
        }
        if ("/mpay/api/qrcode/scan".equals(path)) {
            return qrScan(p);
        }
        if ("/mpay/api/qrcode/confirm_login".equals(path)) {
            return qrConfirmLogin(p);
        }
        if ("/mpay/api/qrcode/create_login".equals(path)) {
            return new JSONObject().put("code", 0).put("uuid", createQrCode(p.get("game_id"), 1, null))
                    .put("query_interval", 1).put("scanner_guide_text", "请使用已登录的手机扫码登录").put("qrcode_icon_url", "");
        }
        if ("/mpay/api/qrcode/detail".equals(path)) {
            return qrCodes.containsKey(p.get("uuid")) ? new JSONObject().put("code", 0).put("url", qrScanUrl(p.get("uuid")))
                    : error(1501, "二维码已失效，请刷新后重试");
        }
        if ("/mpay/api/qrcode/query".equals(path)) {
            JSONObject state = qrCodeState(p.get("uuid"));
            if (state == null) {
                return error(1501, "二维码已失效，请刷新后重试");
            }
            JSONObject answer = new JSONObject().put("code", 0).put("qrcode", new JSONObject().put("status", state.getInt("status")));
            return state.has("login_info") ? answer.put("login_info", state.getJSONObject("login_info").put("src_client_type", 1)) : answer;
        }
        if ("/mpay/api/users/login/qrcode/exchange_token".equals(path)) {
            return qrExchange(p, key);
        }
        if ("/mpay/api/users/captcha/send".equals(path) || "/mpay/api/users/login/captcha".equals(path)) {
            return captcha(path.endsWith("/send"), p);
        }
        if (path.startsWith("/mpay/api/users/realname/")) {
            return realname(path.substring("/mpay/api/users/realname/".length()), p);
        }
        if ("/mpay/api/users/web_link".equals(path)) {
            return new JSONObject().put("code", 0).put("url", baseUrl + "/mpay/pages/" + p.get("link_key"));
        }
        if ("/mpay/api/users/mobile_disabled/link".equals(path)) {
            String page = "MOBILE_DISABLED_FACE_FAILED".equals(p.get("mode")) ? "mobile_disabled_face_failed" : "mobile_disabled";
            return new JSONObject().put("code", 0).put("url", baseUrl + "/mpay/pages/" + page
                    + (isEmpty(p.get("extra")) ? "" : "?extra=" + java.net.URLEncoder.encode(p.get("extra"), "UTF-8")));
        }
        if ("/mpay/api/users/logout".equals(path)) {
            // the token of the user on this device no longer logs in
            if (!isEmpty(p.get("user_id")) && p.get("user_id").equals(tokens.get(p.get("token")))) {
                tokens.remove(p.get("token"));
            }
            return new JSONObject().put("code", 0);
        }
        if (path.endsWith("/login/mobile/verify_one_click") || path.endsWith("/login/one_click")) {
            return oneClick(path, p);
        }
        return error(404, "未知的请求 " + path);
    }

    /** One-pass check ticket to the number it was given for; each serves once. */
    private static final Map<String, String> oneClickTickets = new HashMap<>();

    /**
     * One-pass: verify_one_click takes the carrier stand-in's token of a number only with its access
     * code for the business id and the masked number shown; a number with an account gets a one-use
     * ticket (and its account as the related one), which login/one_click turns into that user's login.
     */
    private static JSONObject oneClick(String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/login/one_click")) {
            String mobile = oneClickTickets.remove(String.valueOf(p.get("token")));
            if (mobile == null || isEmpty(p.get("device_id"))) {
                return error(1344, "票据无效或已使用");
            }
            // a number that several accounts share: the user picks the one it logs in (binds) first
            return holders(mobile).size() > 1 ? error(1461, "请选择此手机号登录的账号").put("mobile", mobile)
                    .put("mask_number", mobile.substring(0, 3) + "****" + mobile.substring(7)).put("sdk_channel_code", p.get("channel"))
                    : mobileLogin(mobile, holders(mobile).get(0), p.get("device_id"));
        }
        String mobile = new String(java.util.Base64.getDecoder().decode(String.valueOf(p.get("yd_token"))), StandardCharsets.UTF_8);
        if (!mobile.matches("1\\d{10}") || !com.netease.nis.quicklogin.QuickLogin.accessCode(p.get("business_id"), mobile).equals(p.get("access_token"))
                || !(mobile.substring(0, 3) + "****" + mobile.substring(7)).equals(p.get("des_mobile"))) {
            return error(1451, "本机号码校验失败");
        }
        boolean registered = !holders(mobile).isEmpty();
        JSONObject answer = new JSONObject().put("code", 0).put("mobile", mobile).put("registered", registered).put("ticket", "");
        if (registered) {
            String ticket = UUID.randomUUID().toString().replace("-", "");
            oneClickTickets.put(ticket, mobile);
            answer.put("ticket", ticket).put("guide_text", "请选择要登录的账号").put("related_accounts", related(mobile, p.get("device_id")));
        }
        return answer;
    }

    /**
     * Login with a ticket that another app was given (system property mpay.tickets,
     * "ticket=accountId,..."); each ticket serves once.
     */
    private static JSONObject ticketLogin(Map<String, String> p) throws Exception {
        if (isEmpty(p.get("device_id"))) {
            return error(1003, "设备未登记");
        }
        for (String pair : System.getProperty("mpay.tickets", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals(p.get("code")) && usedTickets.add(kv[0].trim())
                    && accounts.containsKey(kv[1].trim())) {
                return issue(kv[1].trim(), p.get("device_id"), "ticket");
            }
        }
        return error(1344, "票据无效或已使用");
    }

    /**
     * Sign-in through an outside service: the service's user for whom its stand-in issued the code
     * (null for a code it never issued, or one issued to another client) logs in as that service's
     * account of this server, made at the user's first sign-in.
     */
    private static JSONObject serviceLogin(String service, String user, Map<String, String> p) throws Exception {
        if (isEmpty(p.get("device_id"))) {
            return error(1003, "设备未登记");
        }
        if (user == null) {
            return error(1345, "授权码无效");
        }
        String id = service + "_" + user;
        if (!accounts.containsKey(id)) {
            accounts.put(id, new String[]{"", "", service + " " + user});
        }
        return issue(id, p.get("device_id"), service);
    }

    /**
     * The logins of the tasks that no screen starts: the cloud game's login (PhoneLoginTask) with a
     * one-use ticket of mpay.tickets and the channel the account moves to, and the extended auth
     * (ExtendedLoginTask) of a client of system property mpay.clients ("clientId=secret,...") with
     * a one-use code of mpay.tickets. An unknown client, ticket or code is refused.
     */
    private static JSONObject taskLogin(boolean extended, Map<String, String> p) throws Exception {
        if (isEmpty(p.get("device_id"))) {
            return error(1003, "设备未登记");
        }
        if (extended && !("," + System.getProperty("mpay.clients", "") + ",").contains("," + p.get("client_id") + "=" + p.get("client_secret") + ",")) {
            return error(1346, "客户端无效");
        }
        String code = extended ? p.get("code") : p.get("ticket");
        for (String pair : System.getProperty("mpay.tickets", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals(code) && accounts.containsKey(kv[1].trim()) && usedTickets.add(code)) {
                return issue(kv[1].trim(), p.get("device_id"), extended ? "extended" : p.get("migrate_login_channel"));
            }
        }
        return error(1344, "票据无效或已使用");
    }

    /**
     * The KK sign-in pages (kk_login; guest_bind_kk, which binds the KK account to the guest of
     * "token"): the page links to the KK service's sign-in, whose answer comes back to the page's
     * callback; the callback turns the service's code into a user (the guest's own for a bind) and
     * hands it to the screen's "mpayWeb" object (a refused code: the message and the link again),
     * or closes the window when the user cancelled.
     */
    private static void kkPage(HttpExchange exchange) throws IOException {
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String html;
        try {
            synchronized (MpayServer.class) {
                load();
                String query = exchange.getRequestURI().getRawQuery().replaceAll("&(code|error)=[^&]*", "");
                html = kkPage(path, p, "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + path.replace("/callback", "") + "/callback?" + query);
            }
        } catch (Exception e) {
            html = "<p>" + e + "</p>";
        }
        System.out.println("[mpay-server] " + path + " " + p + " -> " + html);
        byte[] body = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String kkPage(String path, Map<String, String> p, String callback) throws Exception {
        String link = "<a href=\"https://kk.example/oauth/authorize?redirect_uri="
                + java.net.URLEncoder.encode(callback, "UTF-8") + "\">KK登录</a>";
        if (!path.endsWith("/callback")) {
            return link;
        }
        if (p.containsKey("error")) {
            return "<script>mpay.closeWindow()</script>";
        }
        String issuedTo = kkservice.KkService.redeem(p.get("code"));
        JSONObject answer;
        if (path.contains("guest_bind")) {
            String guest = tokens.get(p.get("token"));
            answer = issuedTo == null ? error(1345, "授权码无效") : guest == null ? error(1301, "登录已过期，请重新登录")
                    : issue(guest, p.get("device_id"), "kk");
        } else {
            answer = serviceLogin("kk", issuedTo, p);
        }
        return answer.getInt("code") != 0 ? "<p>" + answer.optString("reason") + "</p>" + link
                : "<script>mpayWeb.onLoginSuccess('" + answer + "')</script>";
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
        return issue(p.get("account_id"), p.get("device_id"), isEmpty(p.get("account_type")) ? "netease" : p.get("account_type"));
    }

    /** The checkout's requests: the user's token, then the user's order. */
    private static JSONObject pay(String what, Map<String, String> p) throws Exception {
        if (!p.get("user_id").equals(tokens.get(p.get("token")))) {
            return error(1301, "登录已过期，请重新登录");
        }
        String[] order = orders.get(p.get("order_id"));
        if (order == null || !order[0].equals(p.get("game_id")) || !order[1].equals(p.get("user_id"))) {
            return error(1400, "订单不存在");
        }
        boolean paid = "paid".equals(order[5]);
        org.json.JSONArray channels = new org.json.JSONArray();
        org.json.JSONArray list = new org.json.JSONArray();
        String[] types = order[4].split(",");
        for (int i = 0; i < types.length; i++) {
            String name = CHANNEL_NAMES.getOrDefault(types[i], types[i]);
            channels.put(new JSONObject().put("type", types[i]).put("name", name)
                    .put("actual_amount", order[3]).put("original_amount", order[3])
                    .put("support_switch_account", "epay".equals(types[i]) && Boolean.getBoolean("mpay.epaySwitchAccount")));
            list.put(new JSONObject().put("type", i + 1).put("id", types[i]).put("name", name));
        }
        switch (what) {
            case "session/refresh":
                // the order's e-card channel (its place in the channel list; -1: not offered), open while unpaid
                int ecard = java.util.Arrays.asList(types).indexOf("ecard");
                return new JSONObject().put("code", 0).put("channel_type", ecard < 0 ? -1 : ecard + 1).put("enabled", !paid)
                        .put("access_key", "ak-" + p.get("user_id")).put("signature", sign(new TreeMap<>(p), "ecard"));
            case "order/init":
                return new JSONObject().put("code", 0).put("order", new JSONObject().put("id", p.get("order_id"))
                        .put("product_name", order[2]).put("original_amount", order[3]).put("actual_amount", order[3])
                        .put("paid", paid).put("channels", channels));
            case "order/channels":
                return new JSONObject().put("code", 0).put("channels", list);
            case "order/status":
                return new JSONObject().put("code", 0).put("status", paid ? 0 : 1).put("message", paid ? "支付成功" : "等待支付");
            default:
                return error(404, "未知的请求 " + what);
        }
    }

    /**
     * The game's login config: system property mpay.login_config.GAME (the config's JSON), else
     * the channels this server serves as the primary list (account and password, mobile SMS, QR code).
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
        return new JSONObject().put("code", 0).put("layout_style", 1).put("primary", channels);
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

    /** mobile to the SMS code last sent to it. */
    private static final Map<String, String> smsCodes = new HashMap<>();

    /**
     * The mobile logins: what the server knows of a number, an SMS code sent to it (derived from
     * the number, the device and the game's key; logged, and kept in the system property
     * mpay.sms.NUMBER, as the phone would show it) and the login
     * with that code, which gives an unknown number its account.
     */
    private static JSONObject mobile(String what, Map<String, String> p, String key) throws Exception {
        String mobile = p.get("mobile");
        if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
            return error(1401, "手机号格式错误");
        }
        String[] account = accounts.get(mobile);
        switch (what) {
            case "mobile/check":
            case "mobile/check2":
                return new JSONObject().put("code", 0).put("registered", !holders(mobile).isEmpty())
                        .put("password_set", account != null && !isEmpty(account[0]))
                        .put("mask_number", mobile.substring(0, 3) + "****" + mobile.substring(7))
                        .put("rule_url", baseUrl + "/mpay/pages/mobile_service_rule")
                        .put("message", account != null ? null : "手机号" + mobile.substring(0, 3) + "****"
                                + mobile.substring(7) + "尚未注册，同意服务条款后以此号码创建账号");
            case "mobile/sms/send": {
                JSONObject offered = offer(mobile, p.get("device_id"));
                if (offered != null) {
                    return offered;
                }
                Map<String, String> seed = new TreeMap<>();
                seed.put("mobile", mobile);
                seed.put("device_id", p.get("device_id"));
                String code = String.format("%06d", Math.floorMod(sign(seed, key).hashCode(), 1000000));
                smsCodes.put(mobile, code);
                System.out.println("[mpay-server] SMS to " + mobile + ": code " + code);
                System.setProperty("mpay.sms." + mobile, code);
                return new JSONObject().put("code", 0);
            }
            case "login/mobile": {
                // an account's one-use token this server gave the device for the number, in place of a code
                String[] granted = grants.get(p.get("access_token"));
                if (granted != null && granted[0].equals(mobile) && granted[1].equals(p.get("device_id"))) {
                    grants.remove(p.get("access_token"));
                    return mobileLogin(mobile, granted[2], p.get("device_id"));
                }
                if (isEmpty(p.get("sms_code")) || !p.get("sms_code").equals(smsCodes.get(mobile))) {
                    return error(1402, "验证码错误");
                }
                smsCodes.remove(mobile);
                java.util.List<String> ids = holders(mobile);
                if (ids.size() > 1) {
                    return error(1460, "请选择要登录的账号").put("title", "该手机号关联了多个账号")
                            .put("related_accounts", related(mobile, p.get("device_id")));
                }
                if (ids.isEmpty()) {
                    accounts.put(mobile, new String[]{"", "", "手机用户" + mobile.substring(7), ""});
                    ids.add(mobile);
                }
                return mobileLogin(mobile, ids.get(0), p.get("device_id"));
            }
            default:
                return error(404, "未知的请求 " + what);
        }
    }

    /** mobile|device to the account that the device last logged in by the number (its code or one-pass). */
    private static final Map<String, String> trusted = new HashMap<>();
    /** An account's one-use login token for a number on one device: token to {mobile, device, account id}. */
    private static final Map<String, String[]> grants = new HashMap<>();

    /** The accounts of a number: the one whose id it is and those that name it as their mobile. */
    private static java.util.List<String> holders(String mobile) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Map.Entry<String, String[]> e : new TreeMap<>(accounts).entrySet()) {
            if (e.getKey().equals(mobile) || e.getValue().length > 3 && mobile.equals(e.getValue()[3])) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    private static String grant(String mobile, String device, String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        grants.put(token, new String[]{mobile, device, id});
        return token;
    }

    /** The number's accounts to pick from, each with a one-use token (its relation id) for the device. */
    private static org.json.JSONArray related(String mobile, String device) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (String id : holders(mobile)) {
            list.put(new JSONObject().put("username", accounts.get(id)[2]).put("login_type", 7).put("relation_id", grant(mobile, device, id)));
        }
        return list;
    }

    /** The login of one of the number's accounts on a device that verified the number: the device is trusted for it. */
    private static JSONObject mobileLogin(String mobile, String id, String device) throws Exception {
        trusted.put(mobile + "|" + device, id);
        return issue(id, device, "mobile");
    }

    /**
     * A code asked for a number that this device verified before: none is sent; once, the account
     * it logged in is offered (1462), with a one-use token for the device; null: send the code.
     */
    private static JSONObject offer(String mobile, String device) throws Exception {
        String id = trusted.remove(mobile + "|" + device);
        if (id == null || !holders(mobile).contains(id)) {
            return null;
        }
        return error(1462, "此设备已验证过该手机号").put("account_info", new JSONObject()
                .put("access_token", grant(mobile, device, id)).put("display_name", accounts.get(id)[2]));
    }

    /** A saved account's login with the token this server gave it: that login goes on, token and channel. */
    private static JSONObject tokenLogin(Map<String, String> p) throws Exception {
        String id = p.get("account_id");
        if (!accounts.containsKey(id)) {
            return error(1341, "账号不存在");
        }
        if (isEmpty(p.get("token")) || !id.equals(tokens.get(p.get("token")))) {
            return error(1343, "登录已过期，请重新登录");
        }
        return login(id, p.get("token"), tokenChannels.get(p.get("token")));
    }

    /** token to the login channel it was issued through. */
    private static final Map<String, String> tokenChannels = new HashMap<>();

    private static JSONObject issue(String id, String device, String channel) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        tokenChannels.put(token, channel);
        return login(id, token, channel);
    }

    /** The answer of a login: the user with its token and the channel it logged in through. */
    private static JSONObject login(String id, String token, String channel) throws Exception {
        JSONObject user = new JSONObject().put("id", id).put("token", token)
                .put("nickname", accounts.get(id)[2]).put("login_channel", channel);
        return new JSONObject().put("code", 0).put("user", user);
    }

    /** A QR code of a game: login (type 1) or pay (type 2, with its order). */
    static class QrCode {
        final String gameId;
        final int type;
        final JSONObject order;
        int status;
        String scannedBy;
        String confirmedBy;
        String loginCode;

        QrCode(String gameId, int type, JSONObject order) {
            this.gameId = gameId;
            this.type = type;
            this.order = order;
        }
    }

    /** Makes a QR code of the game (as the login page or the checkout would); answers its uuid. */
    public static synchronized String createQrCode(String gameId, int type, JSONObject order) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(uuid, new QrCode(gameId, type, order));
        return uuid;
    }

    /** The address a QR code shows (what the phone scans). */
    public static String qrScanUrl(String uuid) {
        return baseUrl + "/mpay/api/qrcode/scan?uuid=" + uuid;
    }

    /**
     * What a page that polls the code reads: its status, who scanned and who confirmed it and, once
     * confirmed, the login's one-use code and channel.
     */
    public static synchronized JSONObject qrCodeState(String uuid) throws Exception {
        QrCode qr = qrCodes.get(uuid);
        if (qr == null) {
            return null;
        }
        JSONObject state = new JSONObject().put("status", qr.status).put("type", qr.type)
                .put("scanned_by", qr.scannedBy).put("confirmed_by", qr.confirmedBy);
        if (qr.status == 2) {
            state.put("login_info", new JSONObject().put("code", qr.loginCode).put("login_channel", "qrcode"));
        }
        return state;
    }

    /** A phone scanned the code (with its user's token, if any). */
    private static JSONObject qrScan(Map<String, String> p) throws Exception {
        QrCode qr = qrCodes.get(p.get("uuid"));
        if (qr == null || !qr.gameId.equals(p.get("game_id")) || qr.status == 2) {
            return error(1501, "二维码已失效，请刷新后重试");
        }
        qr.status = Math.max(qr.status, 1);
        qr.scannedBy = tokens.get(p.get("token"));
        JSONObject answer = new JSONObject().put("code", 0).put("qrcode",
                new JSONObject().put("uuid", p.get("uuid")).put("type", qr.type).put("status", qr.status));
        return qr.order == null ? answer : answer.put("order", qr.order);
    }

    /**
     * The page's login with a confirmed code's one-use login code, sent AES-encrypted (ECB, PKCS5)
     * with the SHA-256 of the game's key: the user who confirmed it, once.
     */
    private static JSONObject qrExchange(Map<String, String> p, String gameKey) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.security.MessageDigest
                .getInstance("SHA-256").digest(gameKey.getBytes(StandardCharsets.UTF_8)), "AES"));
        String code = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(p.get("encrypt_code"))), StandardCharsets.UTF_8);
        for (QrCode qr : qrCodes.values()) {
            if (code.equals(qr.loginCode) && qr.gameId.equals(p.get("game_id"))) {
                qr.loginCode = null;
                return issue(qr.confirmedBy, p.get("device_id"), "qrcode");
            }
        }
        return error(1502, "登录码无效或已使用");
    }

    /** The user of the token confirms a scanned login code: the code's login is done for them. */
    private static JSONObject qrConfirmLogin(Map<String, String> p) throws Exception {
        QrCode qr = qrCodes.get(p.get("uuid"));
        String accountId = tokens.get(p.get("token"));
        if (accountId == null) {
            return error(1301, "请先登录");
        }
        if (qr == null || qr.type != 1 || qr.status != 1 || !qr.gameId.equals(p.get("game_id"))) {
            return error(1501, "二维码已失效，请刷新后重试");
        }
        qr.status = 2;
        qr.confirmedBy = accountId;
        qr.loginCode = UUID.randomUUID().toString().replace("-", "");
        JSONObject user = new JSONObject().put("id", accountId).put("token", p.get("token"))
                .put("nickname", accounts.get(accountId)[2]).put("login_channel", "qrcode");
        return new JSONObject().put("code", 0).put("user", user);
    }

    /**
     * Real-name of the token's user: "verify" (name and ID number), "certificate" (holder and
     * number), "alipay" (the identity behind an Alipay auth code). Answers whether the person is an
     * adult (from the number's birth date), or the bound identity.
     */
    private static JSONObject realname(String kind, Map<String, String> p) throws Exception {
        if (tokens.get(p.get("token")) == null) {
            return error(1301, "请先登录");
        }
        if ("alipay".equals(kind)) {
            String[] identity = alipay.AlipayAuthApp.redeem(p.get("code"));
            if (identity == null) {
                return error(1402, "支付宝授权无效");
            }
            return new JSONObject().put("code", 0).put("bind", new JSONObject().put("name", identity[0]).put("id_card", identity[1]));
        }
        if (isEmpty(p.get("realname"))) {
            return error(1401, "请填写真实姓名");
        }
        // a certificate (a residence permit) has an ID number's birth date and check character
        String id = p.get("certificate".equals(kind) ? "certificate_id" : "id_card");
        if (!validIdCard(id)) {
            return error(1401, "certificate".equals(kind) ? "证件号码有误" : "身份证号码有误");
        }
        java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return new JSONObject().put("code", 0).put("adult", !birth.plusYears(18).isAfter(java.time.LocalDate.now()));
    }

    /** 17 digits, a real birth date, and the check character of ISO 7064 MOD 11-2. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    /** mobile to the login captcha last sent to it. */
    private static final Map<String, String> captchas = new HashMap<>();

    /**
     * A login's captcha: each send makes a new random one for the number (type 2 by voice call,
     * else by SMS), logged and kept in the system property mpay.captcha.NUMBER as the phone would
     * show it; the login takes only the last one sent, once, for a number that has an account.
     */
    private static JSONObject captcha(boolean send, Map<String, String> p) throws Exception {
        String mobile = p.get("mobile");
        if (isEmpty(mobile) || !accounts.containsKey(mobile)) {
            return error(1341, "账号不存在");
        }
        JSONObject offered = send ? offer(mobile, p.get("device_id")) : null;
        if (offered != null) {
            return offered;
        }
        if (send) {
            String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            captchas.put(mobile, code);
            System.out.println("[mpay-server] " + ("2".equals(p.get("type")) ? "voice call" : "SMS") + " to " + mobile + ": captcha " + code);
            System.setProperty("mpay.captcha." + mobile, code);
            return new JSONObject().put("code", 0);
        }
        if (isEmpty(p.get("captcha")) && !isEmpty(p.get("account"))) {
            // the account offered to this device for the number, by its name, in place of a captcha
            for (Map.Entry<String, String[]> g : grants.entrySet()) {
                String[] granted = g.getValue();
                if (granted[0].equals(mobile) && granted[1].equals(p.get("device_id")) && p.get("account").equals(accounts.get(granted[2])[2])) {
                    grants.remove(g.getKey());
                    return mobileLogin(mobile, granted[2], p.get("device_id"));
                }
            }
        }
        if (isEmpty(p.get("captcha")) || !p.get("captcha").equals(captchas.get(mobile))) {
            return error(1402, "验证码错误");
        }
        captchas.remove(mobile);
        return mobileLogin(mobile, mobile, p.get("device_id"));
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
