package com.netease.mpay.widget;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Text in key=value&key=value form, URL-decoded, as a map (a later key wins; empty text: empty map).
 */
public class QueryParser {
    public static Map<String, String> parseToMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // Splitting before decoding keeps an encoded "&" (%26) inside its value. E.g.
        // "a=1&b&=2&a=3" gives {a=3, b=""}.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // A pair with an empty key is dropped.
            if (!key.isEmpty()) {
                map.put(Uri.decode(key), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
