/*
 * Builds the parameters for a login with a provider code or ticket, and passes the code to the
 * parent as its traceId argument. device_id and douyin_sdk_version are always sent.
 */
package com.netease.mpay.server.login;

import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class DouyinAuthRequest extends BindUserRequest {

    String deviceId;
    String code;
    String ticket;
    String douyinSdkVersion;

    public DouyinAuthRequest(String deviceId, String code, String ticket, String douyinSdkVersion) {
        super("/api/users/login/douyin/auth", code);
        this.deviceId = deviceId;
        this.code = code;
        this.ticket = ticket;
        this.douyinSdkVersion = douyinSdkVersion;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("douyin_sdk_version", douyinSdkVersion));
        // code and ticket are each optional and are dropped when null or empty, so a request may
        // carry either one, both or neither.
        if (!TextUtils.isEmpty(code)) {
            params.add(new NameValueParam("code", code));
        }
        if (!TextUtils.isEmpty(ticket)) {
            params.add(new NameValueParam("ticket", ticket));
        }
    }
}
