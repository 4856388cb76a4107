/*
 * Holds the base URLs for the API and the queue service. GlobalConfig.getServerMode() equal to 1
 * selects the mpsdk pair; any other mode selects the production pair. setServerAddress replaces
 * only the production API prefix. It also updates GlobalConfig.serviceHost and Config. Two helpers
 * classify scanned QR content: one accepts scan URLs on the listed domains or under the current
 * API prefix, and the other accepts JSON whose key and action identify an mpay scan.
 */
package com.netease.mpay;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.widget.NameUtils;
import com.netease.payconfirm.Config;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAddress {

    static String PRODUCTION_API_PREFIX = "https://service.payhub.example/mpay";
    static String queueServerUrl = "https://queue.g.payhub.example";
    static String mpsdkApiPrefix = "https://all-v6.g.payhub.example/mpay";
    static String mpsdkQueueUrl = "https://queue-v6.g.payhub.example";

    public static String getApiPrefix() {
        return 1 == GlobalConfig.getServerMode() ? mpsdkApiPrefix : PRODUCTION_API_PREFIX;
    }

    public static void setServerAddress(String url) {
        try {
            URL serverAddress = new URL(url);
            GlobalConfig.serviceHost = serverAddress.getHost();
            PRODUCTION_API_PREFIX = url + "/mpay";
            if (serverAddress.getPort() < 0) {
                PRODUCTION_API_PREFIX = new Uri.Builder().scheme(serverAddress.getProtocol())
                        .authority(serverAddress.getHost())
                        .path(serverAddress.getPath())
                        .appendPath("mpay").build().toString();
            }
            Config.changeServerUrl(PRODUCTION_API_PREFIX);
        } catch (MalformedURLException e) {
            Logger.log(e);
        }
    }

    public static String getQueueUrl() {
        return 1 == GlobalConfig.getServerMode() ? mpsdkQueueUrl : queueServerUrl;
    }

    // 判断是否为可信域名下的扫码地址
    public static boolean isQrScanUrl(String code) {
        boolean isQrUrl = false;
        // Trimming first lets codes with surrounding whitespace still match. The URL must contain
        // the scan path, and either match the host pattern or start with the API prefix active for
        // the current server mode.
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        if (!TextUtils.isEmpty(code)
                && code.contains("/api/qrcode/scan")
                && (NameUtils.matches("^http(s)?://([A-Za-z0-9-]+\\.)*(service|g)\\.payhub\\.example/.*$", code)
                || code.startsWith(getApiPrefix()))) {
            isQrUrl = true;
        }
        return isQrUrl;
    }

    // 判断是否为扫码 JSON（key 为 mpayqr 且 action 为 1）
    public static boolean isMpayQrCodeJson(String json) {
        boolean hasMpayQrKey = false;
        boolean isActionScan = false;

        if (!TextUtils.isEmpty(json)) {
            json = json.trim();
        }
        // optString returns an empty string for a missing key and converts numbers to strings, so
        // {"key":"mpayqr","action":1} passes, while malformed JSON is logged and yields false.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject qrJson;
                qrJson = new JSONObject(json);
                String key = qrJson.optString("key");
                hasMpayQrKey = "mpayqr".equals(key);
                String action = qrJson.optString("action");
                isActionScan = "1".equals(action);
            } catch (JSONException e) {
                Logger.log(e);
            }
        }
        return hasMpayQrKey && isActionScan;
    }

}
