// Stand-in for the GL open server, on this machine. It knows the apps in the system property
// godopen.apps ("appId:secret,..."), checks each request's sign as the SDK makes it, hands out NOS
// upload tokens (/v1/open/nos/getNosToken), and makes a share from text and uploaded images
// (/v1/open/share/resource/init) whose URL (/share/{id}) gives back the text and the image URLs.
package com.netease.godlike.openserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.cloud.nos.server.NosServer;
import com.netease.godlikeshare.CheckSumUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GLOpenServer {
    private static final Map<String, JsonObject> SHARES = new ConcurrentHashMap<>();
    private static String base;

    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                JsonObject answer;
                if (path.startsWith("/share/") && SHARES.containsKey(path.substring(7))) {
                    answer = SHARES.get(path.substring(7));
                } else {
                    JsonObject request = JsonParser.parseReader(new InputStreamReader(
                            exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = answer(path, request);
                }
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    private static String secret(String appId) {
        for (String app : System.getProperty("godopen.apps", "").split(",")) {
            String[] idAndSecret = app.split(":", 2);
            if (idAndSecret.length == 2 && idAndSecret[0].equals(appId)) {
                return idAndSecret[1];
            }
        }
        return null;
    }

    static JsonObject answer(String path, JsonObject request) {
        String appId = request.has("appId") ? request.get("appId").getAsString() : "";
        String secret = secret(appId);
        if (secret == null) {
            return error(404, "unknown app");
        }
        JsonObject result = new JsonObject();
        if (path.equals("/v1/open/nos/getNosToken")) {
            String signed = appId + request.get("godNosType").getAsString() + request.get("timestamp").getAsLong() + secret;
            if (!CheckSumUtil.getSHA1String(signed).equals(request.get("sign").getAsString())) {
                return error(401, "sign error");
            }
            JsonArray tokens = new JsonArray();
            for (JsonElement wanted : request.getAsJsonArray("tokenRequestList")) {
                JsonObject token = new JsonObject();
                String suffix = wanted.getAsJsonObject().has("suffix")
                        ? "." + wanted.getAsJsonObject().get("suffix").getAsString() : "";
                token.addProperty("bucket", "share-" + appId);
                token.addProperty("objectName", UUID.randomUUID() + suffix);
                token.addProperty("token", UUID.randomUUID().toString());
                token.addProperty("expireAt", System.currentTimeMillis() + 3600_000L);
                NosServer.allow(token.get("bucket").getAsString(), token.get("objectName").getAsString(),
                        token.get("token").getAsString());
                tokens.add(token);
            }
            result.add("nosTokens", tokens);
        } else if (path.equals("/v1/open/share/resource/init")) {
            JsonObject shareBody = request.getAsJsonObject("shareBody");
            if (shareBody == null || !request.has("sign") || !CheckSumUtil.getSHA1String(appId + shareBody + secret)
                    .equals(request.get("sign").getAsString())) {
                return error(401, "sign error");
            }
            JsonObject shareInfo = shareBody.getAsJsonObject("shareInfo");
            if (shareInfo != null && shareInfo.has("images")) {
                for (JsonElement image : shareInfo.getAsJsonArray("images")) {
                    if (NosServer.stored(URI.create(image.getAsString()).getPath()) == null) {
                        return error(400, "image not uploaded");
                    }
                }
            }
            String shareId = UUID.randomUUID().toString();
            SHARES.put(shareId, shareInfo == null ? new JsonObject() : shareInfo);
            result.addProperty("shareId", shareId);
            result.addProperty("shareUrl", base + "/share/" + shareId);
        } else {
            return error(404, "no such api");
        }
        JsonObject ok = error(200, "");
        ok.add("result", result);
        return ok;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("errmsg", message);
        return answer;
    }
}
