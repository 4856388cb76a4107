package com.netease.mpay.server.response;

import org.json.JSONObject;

/**
 * The user a login answers with: its "user" object (id, token, nickname, login channel, the login's
 * code and whether the account is verified).
 */
public class UserInfoResponse extends BaseResp2 {
    public String userId;
    public String token;
    public String nickname;
    public String loginChannel;
    public int code;
    public boolean verified;

    public static UserInfoResponse parse(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        UserInfoResponse response = new UserInfoResponse();
        // Without a "user" object every field keeps its default: null strings, code 0, not
        // verified.
        if (user != null) {
            response.userId = user.optString("id");
            response.token = user.optString("token");
            response.nickname = user.optString("nickname");
            response.loginChannel = user.optString("login_channel");
            // An absent code reads as 0, the same as a code of 0.
            response.code = user.optInt("code");
            response.verified = user.optBoolean("verified");
        }
        return response;
    }
}
