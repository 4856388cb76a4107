/*
 * Describes a QQ login call: the constructor hands the endpoint path and the external user id to
 * the parent request, and addRequestParams appends the device id, external user id and access
 * token to the given list as named parameters.
 */
package com.netease.mpay.server.login;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

public class QqLoginRequest extends BindUserRequest {
    String deviceId;
    String extUserId;
    String extAccessToken;

    public QqLoginRequest(String deviceId, String extUserId, String extAccessToken) {
        super("/api/users/login/qq", extUserId);
        this.deviceId = deviceId;
        this.extUserId = extUserId;
        this.extAccessToken = extAccessToken;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("ext_user_id", extUserId));
        params.add(new NameValueParam("ext_access_token", extAccessToken));
    }
}
