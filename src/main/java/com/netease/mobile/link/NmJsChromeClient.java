/*
 * Connects a WebView page to native code. Once a page load passes a progress threshold, it injects
 * a bridge script read from assets, with the config JSON filled in and the token functions added
 * only for whitelisted URLs. The page calls native code by alerting a JSON message that names a
 * method and up to two args, and onJsAlert passes it to NativeBridge to run. The whitelist is one
 * regex built from the given hosts and matched at the start of the URL.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>WebChromeClient subclass that interprets JavaScript
 * messages from far side.</p>
 */
public class NmJsChromeClient extends WebChromeClient {
    /**
     * Null when no whitelist was given, which makes isWhiteUrl false for every URL.
     */
    public final String urlPattern;
    public final InputCallback callback;
    /**
     * Tracks whether the script has already been injected for the current load.
     */
    public final LoadState loadState = new LoadState();
    public final NativeBridge bridge;
    public final AssetManager assets;

    public NmJsChromeClient(Activity activity, AssetManager assets, Flags config, ArrayList<String> whiteList, InputCallback callback) {
        this.assets = assets;
        this.bridge = new NativeBridge(activity, config);
        this.callback = callback;

        // For example, entries one.example and two.example give
        // (http|https):\/\/(\Qone.example\E|\Qtwo.example\E){1}. Quoting makes each entry match
        // literally, and the separator goes only between entries.
        if (whiteList != null && !whiteList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("(http|https):\\/\\/");
            builder.append("(");
            int i = 0;

            for (String url : whiteList) {
                builder.append(Pattern.quote(url));
                if (i < whiteList.size() - 1) {
                    builder.append("|");
                }

                ++i;
            }

            builder.append("){1}");
            this.urlPattern = builder.toString();
            Logger.logDebug("ChromeClient", "regex:" + this.urlPattern);
        } else {
            this.urlPattern = null;
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.logDebug("ChromeClient", "onJsAlert : \nurl:" + url + "\nmessage :" + message);
        Activity hostActivity = this.bridge.activity;
        boolean handled;
        // If the activity is gone or finishing, the alert is confirmed as handled without running
        // anything.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            handled = false;
            // A message that is not JSON, or that has no method, leaves handled false.
            try {
                JSONObject json = new JSONObject(message);
                String method = json.getString("method");
                // the token bridge only answers whitelisted pages
                if (!"getSDKToken".equals(method) || isWhiteUrl(url)) {
                    // Missing args are passed as the placeholder, which invokeBridgeMethod treats
                    // as absent.
                    handled = this.bridge.invokeBridgeMethod(method, json.optString("arg1", "?EMPTY_PLACE_HOLDER"), json.optString("arg2", "?EMPTY_PLACE_HOLDER"));
                }
            } catch (JSONException exception) {
            }
        } else {
            handled = true;
        }

        // Every path confirms or cancels result, which the page's pending alert call waits on.
        if (handled) {
            result.confirm();
            return true;
        }
        result.cancel();
        return false;
    }

    @Override
    public final void onCloseWindow(WebView view) {
        Logger.printLog(Logger.Level.INFO, "ChromeClient", "onCloseWindow:");
        // callback is used without a null check, so a non-null one must be passed to the
        // constructor.
        this.callback.onWindowClosed();
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger.printLog(Logger.Level.INFO, "ChromeClient", "onCreateWindow:" + view.getUrl());
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onProgressChanged(WebView view, int progressValue) {
        if (view != null) {
            // This runs repeatedly during a load. It reports progress to the callback first and
            // then injects at most once per load.
            this.callback.onProgress();
            boolean inject = false;
            // With threshold 100, progress 30, 70, 100, 100 injects once at the first 100. A later
            // value below 100 clears injected, so the next load injects again.
            if (progressValue >= this.loadState.threshold) {
                if (!this.loadState.injected) {
                    inject = true;
                    this.loadState.injected = true;
                }
            } else {
                this.loadState.injected = false;
            }

            if (inject) {
                String url = view.getUrl();
                boolean whiteUrl = isWhiteUrl(url);

                StringBuilder builder = new StringBuilder();

                try {
                    // Each line of the asset is copied. sdk_config_template is replaced by the
                    // config JSON, and the //getSDKToken line is swapped for the token functions
                    // or dropped.
                    InputStream io = this.assets.open("netease_mpay_webview_js/netease_mpay_oversea__bridge.data");
                    InputStreamReader inputStreamReader = new InputStreamReader(io);
                    BufferedReader reader = new BufferedReader(inputStreamReader);

                    String line;
                    while((line = reader.readLine()) != null) {
                        if (line.contains("sdk_config_template")) {
                            line = line.replace("sdk_config_template", this.bridge.buildConfigJson());
                            builder.append(line);
                            builder.append("\n");
                        } else if (line.contains("//getSDKToken")) {
                            // the token bridge is only injected into whitelisted pages
                            if (whiteUrl) {
                                // The page's getSDKToken stores its callback and alerts a
                                // getSDKToken message. Native code then calls setSdkToken, which
                                // hands the token to the stored callback's success.
                                builder.append("NMOJSBridgeCommon.prototype.getSDKTokenCallback = null;\n        \n        NMOJSBridgeCommon.prototype.setSdkToken = function (token) {\n            NMOJSBridgeCommon.prototype.getSDKTokenCallback.success(token);\n        };\n        \n        NMOJSBridgeCommon.prototype.getSDKToken = function (callback) {\n            NMOJSBridgeCommon.prototype.getSDKTokenCallback = callback;\n            alert(JSON.stringify({\n                        \"method\": \"getSDKToken\"\n                    }));\n        };\n");
                            }
                        } else {
                            builder.append(line);
                            builder.append("\n");
                        }
                    }

                    io.close();
                } catch (Exception exception) {
                    // After a read error the exception is logged, and the lines read so far are
                    // still injected.
                    Logger.logThrowable(exception);
                }

                String js = builder.toString();
                // evaluateJavascript is available from KitKat; older versions run the script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(js, null);
                } else {
                    view.loadUrl("javascript:" + js);
                }

                Logger.logDebug("ChromeClient", view.getUrl() + ":load javascript:" + builder.toString());
            }

            super.onProgressChanged(view, progressValue);
        }
    }

    private boolean isWhiteUrl(String url) {
        if (TextUtils.isEmpty(this.urlPattern) || TextUtils.isEmpty(url)) {
            return false;
        }
        Matcher matcher = Pattern.compile(this.urlPattern).matcher(url);
        // lookingAt matches from the start of the URL without needing to reach its end, so a
        // whitelisted host followed by a path also matches.
        return matcher.lookingAt();
    }

    public final class LoadState {
        public final int threshold;
        public boolean injected;

        LoadState() {
            // Older versions inject at progress 25 instead of waiting for 100.
            this.threshold = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 100 : 25;
            this.injected = false;
        }
    }
}
