// Stand-in for the pay SDK's server (the maker's pay and billing service; not reachable here), on
// 127.0.0.1 (system property epay.server.url, which the SDK's SdkConfig reads). It answers the
// *.htm requests of the cashier from the order each request carries (orderId, amount, userId) and
// the accounts of system property epay.accounts ("userId:shortPassword:balance:card,..."; an empty
// short password asks for an SMS code, logged). A pay request answers unpaid: a wrong password or
// code is refused with its text, a balance pay fails (the balance too low, else not completed), a
// card fails with the second-pay guide;
// only a test's own call (answerPaidForTest) makes it answer paid. Each request is logged as
// [epay-server]. The SDK's remote configs are system property epay.qconfig (a JSON object by key);
// check_identity_info.htm decrypts the name and ID number (AES under the MD5 of "orderId|timeStamp",
// Base64) and checks them (a name, an 18-digit ID with its check digit); an account's fifth field is its URS binding (bound if empty; "unbound"; "skip": unbound, may pay).
// A new card (pay.htm, payMethod newCard): the home page hands the banks a new card may be of
// (their cards' first digits); the card number (AES, Base64 as above) is refused unless it is
// well formed (16 to 19 digits, its Luhn check digit) and of the named bank, the phone unless it is
// a mobile number; then unpaid as a bound card's pay.
// An order's time is 15 minutes, or the seconds of system property epay.order.seconds.
// Password-free pay: the home page offers it to the users of system property epay.passwdFree;
// passwd_free_pay.htm answers unpaid with the failure guide (the balance short of the amount, the
// card recommended), or, for the users of epay.couponFail, first a failed coupon (130032 with
// repeatCallInfo; from the request that carries it on, the order goes on without the coupon).
// A verify result that passwd_free_pay.htm carries (the cashier's open-and-pay) is checked first, as pay.htm's.
// Account switch: an account's sixth field names the main account (the order's user) it belongs to;
// the home page shows the row where the main has more than one; switch_account.htm answers the
// history of the main's accounts (businessType 0: the one paying the order now, the one of its last
// pay) and switches the order to one of them (4) with the nonce that
// query_switch_account_permit.htm gave; the permit is refused to the main accounts of
// epay.switchRefused. The pages and pays of the order then go to the account switched to.
package com.netease.epayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EpayServer {
    private static final long ORDER_SECONDS = 15 * 60;
    private static volatile boolean answerPaid;
    private static HttpServer server;
    /** order id to the time it was first seen (ms). */
    private static final Map<String, Long> orders = new HashMap<>();
    /** orders whose user passed a verify page. */
    private static final Set<String> verified = new HashSet<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** orders whose password-free pay goes on without the failed coupon. */
    private static final Set<String> noCoupon = new HashSet<>();
    /** The banks a new card may be of: id, name, the first digits of their cards. */
    private static final String[][] BANKS = {{"CMB", "招商银行", "621483,622588"}, {"ICBC", "工商银行", "622202,621226"}};
    /** order id to the account switched to; main account to the account of its last pay; order id to its switch nonce. */
    private static final Map<String, String> switched = new HashMap<>();
    private static final Map<String, String> lastPaying = new HashMap<>();
    private static final Map<String, String> nonces = new HashMap<>();

    /** For tests only: pay requests answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", EpayServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/epay/";
    }

    private static void handle(HttpExchange exchange) {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject req = new JSONObject(read(exchange.getRequestBody()));
            System.out.println("[epay-server] " + path.substring(path.lastIndexOf('/') + 1) + " " + req);
            answer = answer(path.substring(path.lastIndexOf('/') + 1), req);
        } catch (Exception e) {
            answer = fail("999999", "系统繁忙");
        }
        try {
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static synchronized JSONObject answer(String name, JSONObject req) throws Exception {
        if ("query_config.htm".equals(name)) {
            return ok(new JSONObject(System.getProperty("epay.qconfig", "{}")));
        }
        String orderId = req.optString("orderId");
        String[] account = account(req.optString("userId"));
        if (orderId.isEmpty() || amount(req).signum() <= 0) {
            return fail("010001", "订单信息不完整");
        }
        if (account == null) {
            return fail("020001", "该用户未开通支付账户");
        }
        if (!orders.containsKey(orderId)) {
            orders.put(orderId, System.currentTimeMillis());
        }
        if (switched.containsKey(orderId)) {
            account = account(switched.get(orderId));
        }
        switch (name) {
            case "pay_home_page.htm":
                return ok(homePage(req, account, orderId));
            case "get_pay_amount.htm":
                return ok(new JSONObject().put("realPayAmount", amount(req).toPlainString()));
            case "get_market_position.htm":
                String[] market = System.getProperty("epay.market", "").split("\\|", 2);
                return ok(market[0].isEmpty() ? new JSONObject()
                        : new JSONObject().put("title", market[0]).put("desc", market.length > 1 ? market[1] : ""));
            case "send_pay_sms.htm":
                String code = String.format("%06d", Math.abs((orderId + account[0]).hashCode()) % 1000000);
                smsCodes.put(orderId, code);
                System.out.println("[epay-server] sms code " + code + " for " + account[0]);
                return ok(new JSONObject());
            case "query_account_bind.htm":
                String urs = account.length > 4 ? account[4] : "";
                return ok(new JSONObject().put("bound", urs.isEmpty()).put("bindUrsAccountFlag", "skip".equals(urs)));
            case "check_identity_info.htm":
                String key = orderId + "|" + req.optString("timeStamp");
                String trueName = decrypt(req.optString("trueName"), key);
                String certNo = decrypt(req.optString("certNo"), key);
                System.out.println("[epay-server] identity " + trueName + " " + certNo);
                return trueName.trim().isEmpty() || !validId(certNo) ? fail("050001", "姓名与身份证号不匹配") : ok(new JSONObject());
            case "reject_free_pay.htm":
            case "bind_account.htm":
            case "query_combination_order.htm":
            case "mark_split_pay.htm":
                return ok(new JSONObject());
            case "pay.htm":
                return "newCard".equals(req.optString("payMethod")) ? newCardPay(req, orderId) : pay(req, account, orderId);
            case "query_switch_account_permit.htm":
                String main = req.optString("userId");
                boolean switchable = accountsOf(main).size() > 1 && !listed("epay.switchRefused", main);
                String nonce = switchable ? java.util.UUID.randomUUID().toString() : null;
                nonces.put(orderId, nonce);
                return ok(new JSONObject().put("switchable", switchable).put("smsUseable", account[1].isEmpty()).put("nonce", nonce));
            case "switch_account.htm":
                return switchAccount(req, account, orderId);
            case "passwd_free_pay.htm":
                return passwdFreePay(req, account);
            default:
                return fail("010404", "不支持的请求");
        }
    }

    private static JSONObject homePage(JSONObject req, String[] account, String orderId) throws Exception {
        String amount = amount(req).toPlainString();
        String verify = account[1].isEmpty() ? "SMS" : "SHORT_PWD";
        boolean switchable = accountsOf(req.optString("userId")).size() > 1;
        JSONArray methods = new JSONArray();
        if (account.length > 3 && !account[3].isEmpty()) {
            methods.put(new JSONObject().put("type", "quickpay").put("title", account[3])
                    .put("quickPayId", "q-" + account[0]).put("bankId", "B" + account[0]));
        }
        methods.put(new JSONObject().put("type", "balance").put("title", "账户余额（¥" + account[2] + "）"));
        long left = Long.getLong("epay.order.seconds", ORDER_SECONDS) - (System.currentTimeMillis() - orders.get(orderId)) / 1000;
        return new JSONObject().put("orderAmount", amount).put("realPayAmount", amount)
                .put("accountShowName", account[0]).put("mainAccountId", req.optString("userId"))
                .put("showSwitchAccount", switchable).put("canSwitchAccount", switchable)
                .put("switchAccountDesc", switchable ? "可切换到你的其他支付账户" : null)
                .put("verifyItem", verify).put("baseVerifyItem", verify).put("payMethods", methods)
                .put("remainSeconds", Math.max(left, 0)).put("addCardSupportBanks", supportBanks())
                .put("passwdFreeInfo", listed("epay.passwdFree", account[0]) ? new JSONObject().put("openTitle", "开通免密支付，小额支付免输密码") : null);
    }

    private static boolean listed(String property, String userId) {
        return java.util.Arrays.asList(System.getProperty(property, "").split(",")).contains(userId);
    }

    private static JSONObject passwdFreePay(JSONObject req, String[] account) throws Exception {
        // the cashier's open-and-pay carries its verify result (a pay of an opened account has none)
        JSONObject refused = verify(req, account, req.optString("orderId"), req.optString("challengeType"));
        if (refused != null) {
            return refused;
        }
        if (req.has("repeatCallInfo")) {
            noCoupon.add(req.optString("orderId"));
        }
        if (listed("epay.couponFail", account[0]) && !noCoupon.contains(req.optString("orderId"))) {
            return new JSONObject().put("retcode", "130032").put("retdesc", "优惠券已失效，是否不用优惠券支付？")
                    .put("result", new JSONObject().put("repeatCallInfo", new JSONObject().put("useCoupon", false)));
        }
        if (answerPaid) {
            return ok(new JSONObject().put("payResult", "SUCCESS").put("realPayAmount", amount(req).toPlainString()));
        }
        BigDecimal shortOf = amount(req).subtract(new BigDecimal(account[2]));
        JSONObject guide = new JSONObject().put("orderAmount", amount(req).toPlainString())
                .put("payFailReason", new JSONArray().put(new JSONObject().put("payMethodDesc", "账户余额（¥" + account[2] + "）")
                        .put("reason", shortOf.signum() > 0 ? "余额不足" : "免密支付未完成")));
        if (account.length > 3 && !account[3].isEmpty()) {
            guide.put("recommendPayMethod", new JSONArray().put(new JSONObject().put("payMethod", "quickpay")
                    .put("payMethodDesc", account[3]).put("payAmount", amount(req).toPlainString()).put("tip", "推荐")));
        }
        return new JSONObject().put("retcode", "070002").put("retdesc", "免密支付失败")
                .put("result", new JSONObject().put("payFailGuide", "Y").put("payFailGuideInfo", guide));
    }

    private static JSONObject pay(JSONObject req, String[] account, String orderId) throws Exception {
        JSONObject refused = verify(req, account, orderId, req.optString("challengeType"));
        if (refused != null) {
            return refused;
        }
        lastPaying.put(req.optString("userId"), account[0]);
        if (answerPaid) {
            return ok(new JSONObject().put("payResult", "SUCCESS").put("orderId", orderId));
        }
        BigDecimal balance = new BigDecimal(account[2]);
        if ("balance".equals(req.optString("payMethod"))) {
            return balance.compareTo(amount(req)) < 0 ? fail("030001", "账户余额不足，请更换付款方式")
                    : fail("070003", "余额支付未完成，请稍后重试");
        }
        String next = balance.compareTo(amount(req)) >= 0 ? "switchBalance" : "newCard";
        JSONObject guide = new JSONObject().put("validateFree", false).put("recommendSwitchPayMethod", next)
                .put("quickPayId", req.optString("quickPayId")).put("bankId", "B" + account[0])
                .put("failReason", "银行卡支付失败")
                .put("secondPayGuideMsg", "该卡暂时无法完成支付，建议<b>更换付款方式</b>");
        return new JSONObject().put("retcode", "070001").put("retdesc", "银行卡支付失败")
                .put("result", new JSONObject().put("secondPayInfo", guide));
    }

    /**
     * The verify page's result (challengeType and its password or code): null when it passes (the
     * order counts as verified from then on), else the refusal with its text.
     */
    private static JSONObject verify(JSONObject req, String[] account, String orderId, String challenge) {
        if ("shortPwd".equals(challenge) || "pwd".equals(challenge)) {
            String pwd = req.optString("shortPwd", req.optString("payPwd"));
            if (account[1].isEmpty() || !account[1].equals(pwd)) {
                return fail("060003", "支付密码错误，请重新输入");
            }
        } else if ("sms".equals(challenge)) {
            if (!req.optString("smsCode").equals(smsCodes.get(orderId))) {
                return fail("060004", "短信验证码错误");
            }
        } else if ("none".equals(challenge) && !verified.contains(orderId)) {
            return fail("060010", "请先完成支付验证");
        }
        verified.add(orderId);
        return null;
    }

    private static JSONArray supportBanks() throws Exception {
        JSONArray banks = new JSONArray();
        for (String[] bank : BANKS) {
            banks.put(new JSONObject().put("bankId", bank[0]).put("bankName", bank[1]).put("cardBins", new JSONArray(bank[2].split(","))));
        }
        return banks;
    }

    private static JSONObject newCardPay(JSONObject req, String orderId) throws Exception {
        String key = orderId + "|" + req.optString("timeStamp");
        String cardNo = decrypt(req.optString("cardNo"), key);
        String mobile = decrypt(req.optString("mobilePhone"), key);
        System.out.println("[epay-server] new card " + req.optString("bankId") + " " + cardNo + " " + mobile
                + " of " + decrypt(req.optString("trueName"), key) + " " + decrypt(req.optString("certNo"), key));
        boolean ofBank = false;
        for (String[] bank : BANKS) {
            for (String bin : bank[2].split(",")) {
                ofBank |= bank[0].equals(req.optString("bankId")) && cardNo.startsWith(bin);
            }
        }
        if (!ofBank || !cardNo.matches("\\d{16,19}") || !luhn(cardNo)) {
            return fail("050002", "银行卡号有误，请核对后重新输入");
        }
        if (!mobile.matches("1\\d{10}")) {
            return fail("050003", "请输入银行预留手机号");
        }
        if (answerPaid) {
            return ok(new JSONObject().put("payResult", "SUCCESS").put("orderId", orderId));
        }
        return fail("070001", "银行卡支付失败");
    }

    private static boolean luhn(String cardNo) {
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    /** The history of the main account's accounts (businessType 0), or the order's switch to one of them. */
    private static JSONObject switchAccount(JSONObject req, String[] paying, String orderId) throws Exception {
        String main = req.optString("userId");
        JSONArray history = new JSONArray();
        Set<String> ids = new HashSet<>();
        for (String[] a : accountsOf(main)) {
            ids.add(a[0]);
            history.put(new JSONObject().put("accountId", a[0]).put("accountShowName", a[0])
                    .put("current", a[0].equals(paying[0])).put("lastPaying", a[0].equals(lastPaying.get(main))));
        }
        if (req.optInt("businessType") == 0) {
            return ok(new JSONObject().put("historyAccount", history));
        }
        JSONObject target = req.optJSONObject("targetAccount");
        String targetId = target == null ? "" : target.optString("accountId");
        if (!req.optString("reRegisterSalt").equals(nonces.remove(orderId))) {
            return fail("090001", "当前账户暂不支持切换");
        }
        if (!ids.contains(targetId)) {
            return fail("090002", "该账户不属于当前用户");
        }
        switched.put(orderId, targetId);
        System.out.println("[epay-server] switch " + main + ": " + paying[0] + " -> " + targetId);
        return ok(new JSONObject().put("accountId", targetId));
    }

    /** The accounts of a main account: its own and those whose sixth field names it. */
    private static java.util.List<String[]> accountsOf(String main) {
        java.util.List<String[]> list = new java.util.ArrayList<>();
        for (String entry : System.getProperty("epay.accounts", "").split(",")) {
            String[] fields = entry.split(":", -1);
            if (fields.length >= 3 && (fields[0].equals(main) || fields.length > 5 && fields[5].equals(main))) {
                list.add(fields);
            }
        }
        return list;
    }

    private static String decrypt(String base64, String key) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.security.MessageDigest
                .getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String[] account(String userId) {
        for (String entry : System.getProperty("epay.accounts", "").split(",")) {
            String[] fields = entry.split(":", -1);
            if (fields.length >= 3 && fields[0].equals(userId)) {
                return fields;
            }
        }
        return null;
    }

    private static BigDecimal amount(JSONObject req) {
        try {
            return new BigDecimal(req.optString("amount"));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("retcode", "000000").put("retdesc", "成功").put("result", result);
    }

    private static JSONObject fail(String code, String desc) {
        try {
            return new JSONObject().put("retcode", code).put("retdesc", desc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
