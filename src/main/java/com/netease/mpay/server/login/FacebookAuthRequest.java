/*
 * OAuth login with an external user ID and access token. The game and device IDs are built into
 * the path, extUserId doubles as the parent's traceId argument, and only the two external
 * credentials go in the body, after any bind fields.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class FacebookAuthRequest extends BindUserRequest {

    String deviceId;
    String extUserId;
    String extAccessToken;

    public FacebookAuthRequest(String gameId, String deviceId, String extUserId, String extAccessToken) {
        super("/games/" + gameId + "/devices/" + deviceId + "/users/by_oauth/facebook", extUserId);
        this.deviceId = deviceId;
        this.extUserId = extUserId;
        this.extAccessToken = extAccessToken;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("ext_user_id", extUserId));
        params.add(new NameValueParam("ext_access_token", extAccessToken));
    }
}
