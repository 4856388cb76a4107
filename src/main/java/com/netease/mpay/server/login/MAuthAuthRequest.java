/*
 * Builds an MAuth code login. The constructor passes the path and the code to BindUserRequest and
 * keeps the device id and code, which addRequestParams adds as device_id and code.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

/**
 * MAuth login: exchanges the auth code that the MAuth app gave.
 */
public class MAuthAuthRequest extends BindUserRequest {

    String deviceId;
    String code;

    public MAuthAuthRequest(String deviceId, String code) {
        super("/api/users/login/mauth/auth", code);
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("code", code));
    }
}
