/*
 * Login with an authorization code and the app ID it belongs to. The code also serves as the
 * parent's traceId argument, and device_id, code and login_appid follow any bind fields from
 * BindUserRequest.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class WeixinAuthRequest extends BindUserRequest {

    String deviceId;
    String code;
    String loginAppid;

    public WeixinAuthRequest(String deviceId, String code, String loginAppid) {
        super("/api/users/login/weixin/auth", code);
        this.deviceId = deviceId;
        this.code = code;
        this.loginAppid = loginAppid;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("code", code));
        params.add(new NameValueParam("login_appid", loginAppid));
    }
}
