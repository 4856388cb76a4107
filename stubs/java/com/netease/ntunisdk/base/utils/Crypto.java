// Stand-in for the game-SDK framework (host of the plug-ins): request signing.
package com.netease.ntunisdk.base.utils;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /** Lower-case hex of HMAC-SHA256(key, src); "" when it cannot be made. */
    public static String hmacSHA256Signature(String key, String src) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(src.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** What is signed: the method, the URL's path and query, then the body. */
    public static String getSignSrc(String method, String url, String body) {
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        return method.toUpperCase() + uri.getRawPath() + (query == null ? "" : "?" + query)
                + (body == null ? "" : body);
    }
}
