/*
 * Builds the request that sets a password through the mobile-login endpoint, with no result value
 * (Void). buildParams always sends device id, token and password in that order, and adds urs_udid
 * only when a udid is present.
 */
package com.netease.mpay.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

public class SetPasswordRequest extends BaseQrCodeRequest<Void> {
    String deviceId;
    String token;
    String password;
    String udid;
    public SetPasswordRequest(String deviceId, String token, String password, String udid) {
        super(1, "/api/users/login/mobile/set_pwd");
        this.deviceId = deviceId;
        this.token = token;
        this.password = password;
        this.udid = udid;
    }

    @Override
    public ArrayList<NetParam> buildParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("token", token));
        params.add(new NameValueParam("password", password));
        // A null or empty udid leaves the parameter out instead of sending a blank value, so the
        // list then holds three entries.
        if (!TextUtils.isEmpty(udid)) {
            params.add(new NameValueParam("urs_udid", udid));
        }
        return params;
    }

}
