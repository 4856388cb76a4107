/*
 * Carries out native calls that the web page sends through its JavaScript bridge, finding a method
 * of this class by name with reflection. getSDKToken answers by running a JavaScript call back
 * into the page's WebView. buildConfigJson supplies the config text that is placed into the
 * injected bridge script.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.webkit.WebView;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeBridge {
    public final Activity activity;
    public final Flags config;

    public NativeBridge(Activity activity, Flags config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Tries each declared method with that name. The placeholder marks an absent argument, so the
     * call passes zero, one or two strings. It returns true after the first call that does not
     * throw the caught exceptions, and false if no method matches or every attempt fails.
     */
    public final boolean invokeBridgeMethod(String method, String param1, String param2) {
        Method[] methods = NativeBridge.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (method.equals(m.getName())) {
                try {
                    // For example, arg1 set to the placeholder means a call with no arguments,
                    // even if arg2 was given.
                    if (TextUtils.equals(param1, "?EMPTY_PLACE_HOLDER")) {
                        m.invoke(this);
                    } else if (TextUtils.equals(param2, "?EMPTY_PLACE_HOLDER")) {
                        m.invoke(this, param1);
                    } else if (!TextUtils.equals(param1, "?EMPTY_PLACE_HOLDER") && !TextUtils.equals(param2, "?EMPTY_PLACE_HOLDER")) {
                        m.invoke(this, param1, param2);
                    }
                    return true;
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
                    // try the next method with the same name
                }
            }
        }

        return false;
    }

    /** The page asks for the session's token: it gets it through the bridge's setSdkToken. */
    public final void getSDKToken() {
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        // quote turns the token into a JavaScript string literal; with no LoginInfo or no token,
        // the page receives an empty string.
        final String token = JSONObject.quote(loginInfo == null || loginInfo.token == null ? "" : loginInfo.token);
        // evaluateJavascript must run on the UI thread. The WebView is looked up by id when the
        // runnable runs, and nothing happens if the activity has none.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = (WebView) activity.findViewById(R.id.mobile_link__web);
                if (webView != null) {
                    webView.evaluateJavascript("NMOJSBridgeCommon.prototype.setSdkToken(" + token + ");", null);
                }
            }
        });
    }

    public final String buildConfigJson() {
        // With no Flags an empty string is returned. A JSONException leaves whatever keys were
        // already put.
        if (config == null) {
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            object.put("orientation", config.isVerified ? 1 : 0);
            object.put("version", "a1.10.0");
            object.put("debug_mode", config.isEnabled);
        } catch (JSONException exception) {
        }

        return object.toString();
    }
}
