// Stand-in for the maker's certification server of the identity check (the SDK's HttpConstant
// hosts), over HTTPS on 127.0.0.1 with a certificate of its own, made by keytool at start. start()
// also makes this JVM's HTTPS connections trust that certificate (and only it). The SDK reaches it
// through the system property glidentify.host. Uploads go to the file-store stand-in (NosServer),
// which it tells of each upload token it gives out. It keeps in memory what it has been told: the
// SDK tokens it gave out, the upload objects it named, the SMS codes it sent and, per game and account,
// whether the account was found adult or minor and how often its face check failed. Every answer
// follows from that and from the request: {"code":200,"result":{...}} or {"code":N,"errmsg":"..."}.
package com.netease.certification;

import com.netease.cloud.nos.server.NosServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CertificationServer implements HttpHandler {
    private static final String PREFIX = "/v1/certification";
    private static final char[] PASSWORD = "standin".toCharArray();
    /** Token awards one device may ask for within a second before it is told to slow down. */
    private static final int AWARDS_PER_SECOND = 5;
    private static final int FACE_FAILS_LIMIT = 3;
    private static final int SMS_FAILS_LIMIT = 5;
    private static final long SMS_INTERVAL_MS = 60 * 1000;
    private static final long SMS_VALID_MS = 5 * 60 * 1000;
    private static final long SESSION_VALID_MS = 30 * 60 * 1000;
    public static final String UPLOAD_BUCKET = "gl-identify-video";

    private static String url;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Deque<Long>> awardsByDevice = new HashMap<>();

    private static class Account {
        Boolean adult;
        int faceFails;
    }

    private static class Session {
        String gameCode;
        String account;
        String business;
        long createdAt;
        String objectName;
        String checkedObject;
        String smsPhone;
        String smsIdNum;
        String smsCode;
        long smsSentAt;
        int smsFails;
    }

    public static synchronized String start() throws Exception {
        if (url != null) {
            return url;
        }
        SSLContext context = sslContext();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext(PREFIX, new CertificationServer());
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        url = "https://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    /** A new key and self-signed certificate for 127.0.0.1, serving as key and as the only trust. */
    private static SSLContext sslContext() throws Exception {
        File store = File.createTempFile("certification", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
        readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) {
        JSONObject answer;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (this) {
                answer = answer(exchange, exchange.getRequestURI().getPath().substring(PREFIX.length()), request);
            }
        } catch (Exception e) {
            answer = error(400, "bad request: " + e.getMessage());
        }
        try {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private JSONObject answer(HttpExchange exchange, String path, JSONObject request) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())
                || !"50".equals(exchange.getRequestHeaders().getFirst("Cer-ClientType"))) {
            return error(400, "unknown client");
        }
        if ("/auth/game/token/uni-sdk/awarded".equals(path)) {
            return awarded(exchange.getRequestHeaders().getFirst("Cer-Device"), request);
        }
        Session session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Cer-Token")));
        if (session == null || System.currentTimeMillis() - session.createdAt > SESSION_VALID_MS) {
            return error(905, "认证已失效，请重新认证");
        }
        Account account = account(session.gameCode, session.account);
        switch (path) {
            case "/sdk/bio-detect/init":
                return bioDetectInit(session);
            case "/sdk/nos/awarded":
                session.objectName = "identify/" + UUID.randomUUID() + ".mp4";
                String uploadToken = UUID.randomUUID().toString();
                NosServer.allow(UPLOAD_BUCKET, session.objectName, uploadToken);
                return ok(new JSONObject().put("bucket", UPLOAD_BUCKET).put("objectName", session.objectName)
                        .put("token", uploadToken));
            case "/sdk/bio-detect/check":
                return check(session, account, request);
            case "/sdk/faceRecognition/faceValidate":
                return faceValidate(session, account, request);
            case "/sdk/sms/send":
                return smsSend(session, request);
            case "/sdk/sms/verify":
                return smsVerify(session, account, request);
            default:
                return error(404, "no such api");
        }
    }

    private Account account(String gameCode, String name) {
        String key = gameCode + "/" + name;
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            accounts.put(key, account);
        }
        return account;
    }

    /**
     * A game's login token for the check: refused when parameters are missing, when the device asks
     * too often (906), when the account failed its face check too often (910); an account already
     * found adult needs no check (900), one found minor stays minor (920); else a new SDK token.
     */
    private JSONObject awarded(String device, JSONObject request) throws Exception {
        String account = request.optString("account");
        String gameCode = request.optString("gameCode");
        if (account.isEmpty() || gameCode.isEmpty() || request.optString("token").isEmpty()
                || request.optLong("timestamp") <= 0) {
            return error(401, "参数错误");
        }
        long now = System.currentTimeMillis();
        Deque<Long> awards = awardsByDevice.get(String.valueOf(device));
        if (awards == null) {
            awards = new ArrayDeque<>();
            awardsByDevice.put(String.valueOf(device), awards);
        }
        while (!awards.isEmpty() && now - awards.peekFirst() > 1000) {
            awards.pollFirst();
        }
        awards.addLast(now);
        if (awards.size() > AWARDS_PER_SECOND) {
            return error(906, "请求过于频繁，请稍后再试");
        }
        Account state = account(gameCode, account);
        if (state.faceFails >= FACE_FAILS_LIMIT) {
            return error(910, "人脸比对失败次数过多");
        }
        if (state.adult != null) {
            return state.adult ? error(900, "已完成认证") : error(920, "未成年人");
        }
        Session session = new Session();
        session.gameCode = gameCode;
        session.account = account;
        session.business = request.optString("business");
        session.createdAt = now;
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        return ok(new JSONObject().put("token", token));
    }

    /** Pay checks get the light sequence, login checks a blink. */
    private JSONObject bioDetectInit(Session session) throws Exception {
        JSONObject result = new JSONObject().put("token", UUID.randomUUID().toString()).put("mask", false);
        if ("PAY".equals(session.business)) {
            JSONArray rgb = new JSONArray();
            for (int i = 0; i < 3; i++) {
                rgb.put(new JSONObject().put("r", random.nextInt(256)).put("g", random.nextInt(256))
                        .put("b", random.nextInt(256)).put("time", 300).put("step_time", 100));
            }
            result.put("action", new JSONArray().put("head_silent")).put("rgbValue", rgb);
        } else {
            result.put("action", new JSONArray().put("eye_blink"));
        }
        return ok(result);
    }

    /** The video passes when it is the object this session was given to upload and it was uploaded. */
    private JSONObject check(Session session, Account account, JSONObject request) throws Exception {
        if (account.faceFails >= FACE_FAILS_LIMIT) {
            return error(804, "操作被禁止");
        }
        String object = request.optString("videoNosKey");
        boolean passed = object.equals(session.objectName) && UPLOAD_BUCKET.equals(request.optString("nosBucket"))
                && uploaded(object);
        if (passed) {
            session.checkedObject = object;
        }
        return ok(new JSONObject().put("checkResult", passed));
    }

    /** Whether the file store (its stand-in) holds the object, and not empty. */
    private static boolean uploaded(String object) {
        byte[] stored = NosServer.stored("/" + UPLOAD_BUCKET + "/" + object);
        return stored != null && stored.length > 0;
    }

    /** The checked video's person against the id number: a valid number and a name match; adult from 18. */
    private JSONObject faceValidate(Session session, Account account, JSONObject request) throws Exception {
        if (account.faceFails >= FACE_FAILS_LIMIT) {
            return error(804, "操作被禁止");
        }
        String idNum = request.optString("idNum");
        JSONObject result = new JSONObject().put("check", session.checkedObject != null);
        String msg;
        if (session.checkedObject == null || !session.checkedObject.equals(request.optString("faceVideoNosKey"))) {
            msg = "活体检测未通过";
        } else if (!validIdNumber(idNum)) {
            msg = "身份证号码有误";
        } else if (request.optString("name").trim().isEmpty()) {
            msg = "姓名有误";
        } else {
            account.adult = age(idNum) >= 18;
            return ok(result.put("valid", true).put("adult", account.adult).put("code", 0)
                    .put("msg", account.adult ? "认证成功" : "未成年人"));
        }
        account.faceFails++;
        return ok(result.put("valid", false).put("adult", false).put("code", 1).put("msg", msg));
    }

    private JSONObject smsSend(Session session, JSONObject request) throws Exception {
        String phone = request.optString("phone");
        if (!phone.matches("1\\d{10}") || request.optString("guardianName").trim().isEmpty()
                || !validIdNumber(request.optString("idNum"))) {
            return error(901, "短信发送失败，请检查填写的信息");
        }
        long now = System.currentTimeMillis();
        if (phone.equals(session.smsPhone) && now - session.smsSentAt < SMS_INTERVAL_MS) {
            return error(902, "发送过于频繁，请稍后再试");
        }
        session.smsPhone = phone;
        session.smsIdNum = request.optString("idNum");
        session.smsCode = String.format("%06d", random.nextInt(1000000));
        session.smsSentAt = now;
        session.smsFails = 0;
        // The SMS reaches the phone: the run reads a phone's messages from the system property sms.PHONE.
        System.setProperty("sms." + phone, session.smsCode);
        System.out.println("[sms] " + phone + ": " + session.smsCode);
        return ok(new JSONObject());
    }

    private JSONObject smsVerify(Session session, Account account, JSONObject request) throws Exception {
        if (session.smsFails >= SMS_FAILS_LIMIT) {
            return error(904, "验证次数过多，请稍后再试");
        }
        if (session.smsCode == null || !request.optString("phone").equals(session.smsPhone)
                || !request.optString("idNum").equals(session.smsIdNum)
                || System.currentTimeMillis() - session.smsSentAt > SMS_VALID_MS) {
            return error(903, "请先获取验证码");
        }
        if (!session.smsCode.equals(request.optString("code"))) {
            session.smsFails++;
            return error(903, "验证码错误");
        }
        session.smsCode = null;
        account.adult = false;
        return ok(new JSONObject());
    }

    /** An 18-digit resident id number whose last character is its ISO 7064 MOD 11-2 check. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static int age(String id) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(id.substring(6, 10));
        int monthDay = Integer.parseInt(id.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? age - 1 : age;
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("code", 200).put("result", result);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("errmsg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
