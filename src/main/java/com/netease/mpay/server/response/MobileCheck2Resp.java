package com.netease.mpay.server.response;

import org.json.JSONObject;

/** Whether a mobile number has an account, with the service rule that a new one agrees to. */
public class MobileCheck2Resp extends BaseResp2 {
    public boolean registered;
    public String ruleUrl;
    /** The server's text on the service rule for this number. */
    public String message;

    /**
     * A missing rule_url or message stays null rather than empty, so callers test for null;
     * registered is false when the key is absent.
     */
    public static MobileCheck2Resp parse(JSONObject json) {
        MobileCheck2Resp resp = new MobileCheck2Resp();
        resp.registered = json.optBoolean("registered");
        resp.ruleUrl = json.optString("rule_url", null);
        resp.message = json.optString("message", null);
        return resp;
    }
}
