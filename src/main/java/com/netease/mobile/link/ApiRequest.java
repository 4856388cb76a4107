/*
 * Base for the module's form-encoded API calls. A subclass supplies its own parameters and turns a
 * success body into its result type, while this class builds the shared headers and base
 * parameters and maps the raw reply into a ResponseWrapper. Headers and base parameters read the
 * MobileLinkSession singleton, so its login service and channels should be set before a request is
 * built. parseResponse decides success from the top-level "code" and only then calls parseBody.
 */
package com.netease.mobile.link;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ApiRequest<Response> {
    /**
     * This class reads neither field; buildBaseParams takes its game id as an argument.
     */
    public int type;
    public String gameId;

    public abstract ArrayList<NameValuePair> getParams();

    public abstract Response parseBody(JSONObject jSONObject);

    public ApiRequest(int type, String gameId) {
        this.type = type;
        this.gameId = gameId;
    }

    public final HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The value is the default time zone's raw offset from UTC in seconds, not the current
        // time: UTC+8 gives 28800000 / 1000 = "28800", and daylight saving is not included.
        headers.put("X-Mpay-Timestamp", "" + (TimeZone.getDefault().getRawOffset() / 1000));
        headers.put("Accept-Language", getAcceptLanguage());
        try {
            String model = Build.MODEL;
            String sysVersion = String.valueOf(Build.VERSION.SDK_INT);
            String app = MobileLinkSession.getInstance().getLoginService().appName + "/" + MobileLinkSession.getInstance().getLoginService().appVersion;
            // The model is cut to 50 characters, giving for example "Game/1.2
            // NeteaseMobileLink/a1.10.0 (Pixel 7;34)".
            headers.put("User-agent", app + " NeteaseMobileLink/a1.10.0 " + ("(" + (model.length() > 50 ? model.substring(0, 50) : model) + ";" + sysVersion + ")"));
        } catch (Exception e) {
            // Any exception while reading the device or login service values falls back to the
            // bare SDK token.
            headers.put("User-agent", "NeteaseMobileLink/a1.10.0");
        }
        return headers;
    }

    // falls back to zh-cn when the locale lacks language or country
    private static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String lang = "zh-cn";
        if (locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (!(language == null || country == null)) {
                String languageCode = language.trim().toLowerCase();
                String countryCode = country.trim().toLowerCase();
                if (!languageCode.equals("") && !countryCode.equals("")) {
                    // A US English locale yields "en-us", while a locale with no country, such as
                    // plain "fr", keeps "zh-cn".
                    lang = languageCode + "-" + countryCode;
                }
            }
        }
        return lang;
    }

    public final ArrayList<NameValuePair> buildBaseParams(String gameId) {
        ArrayList<NameValuePair> b = new ArrayList<>();
        b.add(new KeyValue("game_id", gameId));
        b.add(new KeyValue("cp", "a"));
        b.add(new KeyValue("cv", "a1.10.0"));
        // "1" when the session forces related login, otherwise "2".
        b.add(new KeyValue("app_mode", MobileLinkSession.getInstance().forceRelatedLogin ? "1" : "2"));
        // Channels and game version are sent only when non-empty, so the list length varies by
        // session.
        if (!TextUtils.isEmpty(MobileLinkSession.getInstance().appChannel)) {
            b.add(new KeyValue("app_channel", MobileLinkSession.getInstance().appChannel));
        }
        if (!TextUtils.isEmpty(MobileLinkSession.getInstance().loginChannel)) {
            b.add(new KeyValue("login_channel", MobileLinkSession.getInstance().loginChannel));
        }
        String gv = MobileLinkSession.getInstance().getLoginService().appVersion;
        if (!TextUtils.isEmpty(gv)) {
            b.add(new KeyValue("gv", gv));
        }
        MCountTracker tracker = MCountTracker.getInstance();
        String transactionId;
        // Tracking parameters are added only when the tracker is initialized and reports a
        // non-empty transaction id; an uninitialized tracker is never asked.
        if (!tracker.initialized) {
            transactionId = null;
        } else {
            transactionId = tracker.getAgent().getCurrentTransactionId();
        }
        if (!TextUtils.isEmpty(transactionId)) {
            b.add(new KeyValue("mcount_app_key", "YOUR_MCOUNT_APP_KEY"));
            b.add(new KeyValue("mcount_transaction_id", transactionId));
        }
        return b;
    }

    public final ResponseWrapper<Response> parseResponse(HttpHelper.HttpResponse raw) {
        ResponseWrapper<Response> result = new ResponseWrapper<>();
        try {
            JSONObject baseJson = (JSONObject) new JSONTokener(new String(raw.body)).nextValue();
            int errorCode = baseJson.optInt("code", 0);
            // A missing "code" counts as 0, so a body without it is treated as success and handed
            // whole to parseBody.
            if (errorCode == 0) {
                JSONObject body = (JSONObject) new JSONTokener(new String(raw.body)).nextValue();
                result.setData(parseBody(body));
            } else {
                String errorMsg = baseJson.optString("msg", "");
                result.setError(errorCode, errorMsg);
            }
        } catch (ClassCastException e) {
            result.setError(1, LinkUtils.getServerErrorText());
        } catch (JSONException e) {
            result.setError(2, LinkUtils.getServerErrorText());
            Logger.logThrowable(e);
        } catch (Exception e) {
            result.setError(9, LinkUtils.getServerErrorText());
            Logger.logThrowable(e);
        }
        return result;
    }
}
