// Stand-in for the companion app's sign-in (outside app, package com.netease.gl, opened by the
// link neteaseglauthlogin://applinks?action=authlogin&code=&from=). answer() is what the app does
// with the link: its user ("user", default ds_user) approves the code (or cancels, "cancel": true),
// then the app opens the caller's link /login/dashen?action=finishlogin&code=true|false. Approved
// codes are kept with their user for the server stand-in to redeem once.
package com.netease.gl.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DaShenApp {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** The user who approved a code (each code redeems once), or null. */
    public static String redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) {
        Uri link = request.getData();
        String from = link.getQueryParameter("from");
        boolean approved = !how.optBoolean("cancel") && link.getQueryParameter("code") != null;
        if (approved) {
            CODES.put(link.getQueryParameter("code"), how.optString("user", "ds_user"));
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/app/login/dashen?action=finishlogin&code=" + approved))
                .setComponent(new ComponentName(from, "com.netease.mpay.MpayRouteActivity"));
    }
}
