/*
 * Login with an authorization code: the code is passed to the parent as its traceId argument and
 * sent with device_id after any bind fields added by BindUserRequest.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class YixinAuthRequest extends BindUserRequest {

    String deviceId;
    String code;

    public YixinAuthRequest(String deviceId, String code) {
        super("/api/users/login/yixin/auth", code);
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("code", code));
    }
}
