// Stand-in for the MAuth app (outside app): answer() is what the app does with the SDK's request:
// its user ("user", default ma_user) grants it (an auth code, kept with the user for the server
// stand-in to redeem once) or cancels
// ("cancel": true), and the SDK's listener gets the answer ("code": a code it never issued, as a
// forged answer would carry). Nothing is started back.
package com.mostone.open.sdk;

import android.content.Context;
import android.content.Intent;

import com.mostone.open.sdk.model.BeanMAuth;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MAuthApp {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** The user that an auth code was issued to (each code redeems once), or null. */
    public static String redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) {
        BeanMAuth.Resp resp = new BeanMAuth.Resp();
        if (how.optBoolean("cancel")) {
            resp.resCode = -2;
        } else if (how.has("code")) {
            resp.authCode = how.optString("code");
        } else {
            resp.authCode = UUID.randomUUID().toString().replace("-", "");
            CODES.put(resp.authCode, how.optString("user", "ma_user"));
        }
        MAuthApi.pending.onResult(resp);
        return null;
    }
}
