// Stand-in for the Weibo app (outside app): answer() is its result for a sign-in request of the
// SDK's stand-in (SsoHandler): a user id and an access token issued for the request's app key, or
// nothing when the user cancels ("cancel": true). The server stand-in redeems each token once.
package com.sina.weibo;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInApp {
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** The user id that an access token was issued to (each token redeems once), or null. */
    public static String redeem(String token) {
        return token == null ? null : TOKENS.remove(token);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) {
        if (how.optBoolean("cancel") || request.getStringExtra("appKey") == null) {
            return new Intent();
        }
        String uid = String.valueOf(Math.abs((request.getStringExtra("packagename") + how.optString("user", "u1")).hashCode()));
        String token = "wb" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, uid);
        return new Intent().putExtra("uid", uid).putExtra("access_token", token).putExtra("expires_in", "7200");
    }
}
