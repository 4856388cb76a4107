package com.netease.mpay.realname;

import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;

import org.json.JSONObject;

/**
 * What the identity check's face check is started with (the server gives it): its token, the
 * account, the app key, the time and the extra fields.
 */
public class GLFaceDetectData {
    public String token;
    public String account;
    public String appKey;
    public long timestamp;
    public JSONObject ext;

    /** From the server's (or a page's) JSON: token, account, app_key, timestamp, ext; null if unreadable. */
    public static GLFaceDetectData parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            GLFaceDetectData data = new GLFaceDetectData();
            // Only token is required: getString throws when it is missing, so parse returns null.
            // Missing optional fields give "", 0 or null.
            data.token = json.getString("token");
            data.account = json.optString("account");
            data.appKey = json.optString("app_key");
            data.timestamp = json.optLong("timestamp");
            data.ext = json.optJSONObject("ext");
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    IdentifyData toIdentifyData() {
        return new IdentifyData.Builder().setToken(token).setAccount(account).setAppKey(appKey)
                .setBusinessType(BusinessType.LOGIN).setSource(Source.UNI_SDK).setTimestamp(timestamp)
                .setExt(ext).build();
    }
}
