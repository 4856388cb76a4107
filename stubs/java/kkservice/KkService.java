// Stand-in for the KK sign-in service (outside web service, its sign-in page linked from the
// server's KK page). answer() is what the service does with the page's link: its user signs in
// ("account", default kk_user) and the service sends the browser to the link's redirect_uri with
// a code, kept for the server stand-in to redeem once; or the user cancels ("cancel": true:
// error=cancel; "code": a code it never issued, as a forged answer would carry).
package kkservice;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KkService {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** The KK account that a code was issued for (each code redeems once), or null. */
    public static String redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    public static String answer(Context context, String link, JSONObject how) {
        Uri.Builder back = Uri.parse(Uri.parse(link).getQueryParameter("redirect_uri")).buildUpon();
        if (how.optBoolean("cancel")) {
            return back.appendQueryParameter("error", "cancel").build().toString();
        }
        String code = how.optString("code", UUID.randomUUID().toString().replace("-", ""));
        if (!how.has("code")) {
            CODES.put(code, how.optString("account", "kk_user"));
        }
        return back.appendQueryParameter("code", code).build().toString();
    }
}
