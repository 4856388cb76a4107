/*
 * OAuth login with an external user ID and access token. The game and device IDs are built into
 * the path, so only the two external credentials go in the body after any bind fields, and
 * extUserId is also the parent's traceId argument.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class WeiboAuthRequest extends BindUserRequest {

    String extUserId;
    String extAccessToken;

    public WeiboAuthRequest(String gameId, String deviceId, String extUserId, String extAccessToken) {
        super("/games/" + gameId + "/devices/" + deviceId + "/users/by_oauth/weibo", extUserId);
        this.extUserId = extUserId;
        this.extAccessToken = extAccessToken;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("ext_user_id", extUserId));
        params.add(new NameValueParam("ext_access_token", extAccessToken));

    }

}
