package com.netease.gl.glidentify.bean;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

/**
 * The "result" of the token award: the SDK token that later requests carry as Cer-Token.
 */
public class CertificationInfo {
    public String token;

    /**
     * Never returns null: empty or unparsable data gives an info whose token is null.
     */
    public static CertificationInfo build(String data) {
        CertificationInfo info = new CertificationInfo();
        JSONObject json = JsonOrgUtils.createJsonObject(data);
        if (json != null) {
            info.token = JsonOrgUtils.getString(json, "token");
        }
        return info;
    }
}
