/*
 * Turns bridge response strings into result objects. Each JSON parser copies a fixed set of string
 * keys with optString, so a missing key gives an empty string rather than a failure. An input that
 * is not a JSON object, including null, makes the method log the exception and return null.
 */
package com.netease.mpay.bridge;

import com.netease.mpay.Logger;
import com.netease.mpay.bridge.result.PayResult;
import com.netease.mpay.bridge.result.SessionInfo;
import com.netease.mpay.widget.QueryParser;

import java.util.Map;

import org.json.JSONObject;

public class BridgeJsonParser {

    /**
     * Callers must null-check the result: null means the whole response could not be parsed, not
     * that some fields were absent.
     */
    public static SessionInfo parseSessionInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setCookie(jsonObject.optString("cookie"));
            sessionInfo.setIp(jsonObject.optString("ip"));
            sessionInfo.setSign(jsonObject.optString("sign"));
            sessionInfo.setToken(jsonObject.optString("token"));
            sessionInfo.setExtra(jsonObject.optString("extra"));
            return sessionInfo;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static PayResult parsePayResult(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            PayResult payResult = new PayResult();
            payResult.setResultStatus(jsonObject.optString("resultStatus"));
            payResult.setResult(jsonObject.optString("result"));
            payResult.setMemo(jsonObject.optString("memo"));
            payResult.setExtendInfo(jsonObject.optString("extendInfo"));
            return payResult;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Query-style text goes to QueryParser; no JSON handling happens on this path.
     */
    public static Map<String, String> parseMap(String response) {
        return QueryParser.parseToMap(response);
    }
}
