// Stand-in for the WeChat app (outside app): answer() is what it does with a sign-in request of its
// SDK stand-in: its user ("user", default wx_user) grants an auth code for the request's app id (or
// cancels, "cancel": true) and it starts the caller's entry activity with it. Codes are kept with
// the app id and the user; the server stand-in redeems each once.
package com.tencent.mm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.WXApi;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInApp {
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    /** The app id and the user that a code was issued for ({appId, user}; each code redeems once), or null. */
    public static String[] redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) {
        Intent back = new Intent().setComponent(new ComponentName(request.getStringExtra(WXApi.CALLER_PACKAGE),
                request.getStringExtra(WXApi.CALLER_ENTRY))).putExtra(WXApi.STATE, request.getStringExtra(WXApi.STATE));
        if (how.optBoolean("cancel")) {
            return back.putExtra(WXApi.ERR_CODE, WXApi.ERR_USER_CANCEL);
        }
        String code = "wx" + UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, new String[]{request.getStringExtra(WXApi.APP_ID), how.optString("user", "wx_user")});
        return back.putExtra(WXApi.ERR_CODE, WXApi.ERR_OK).putExtra(WXApi.CODE, code);
    }
}
