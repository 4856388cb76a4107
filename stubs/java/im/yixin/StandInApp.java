// Stand-in for the YiXin app (outside app): answer() is what it does with a sign-in request of its
// SDK stand-in: its user ("user", default yx_user) grants an auth code for the request's app id (or
// cancels, "cancel": true) and it starts the caller's entry activity with it. The server stand-in
// redeems each code once, for the user it was issued to.
package im.yixin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.YXApi;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInApp {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** The user that a code was issued to (each code redeems once), or null. */
    public static String redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) {
        Intent back = new Intent().setComponent(new ComponentName(request.getStringExtra(YXApi.CALLER_PACKAGE),
                request.getStringExtra(YXApi.CALLER_ENTRY))).putExtra(YXApi.STATE, request.getStringExtra(YXApi.STATE));
        if (how.optBoolean("cancel")) {
            return back.putExtra(YXApi.ERR_CODE, YXApi.ERR_USER_CANCEL);
        }
        String code = "yx" + UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, how.optString("user", "yx_user"));
        return back.putExtra(YXApi.ERR_CODE, YXApi.ERR_OK).putExtra(YXApi.CODE, code);
    }
}
