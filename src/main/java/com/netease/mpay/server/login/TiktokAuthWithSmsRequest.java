/*
 * Logs in by SMS: it sends the ticket together with the SMS code, device ID and udid after any
 * bind fields from BindUserRequest. Every field is added unconditionally with no empty checks, and
 * login_type is fixed at 30 as in TiktokSendSmsRequest.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class TiktokAuthWithSmsRequest extends BindUserRequest {

    String deviceId;
    String ticket;
    String smsCode;
    String ursUdid;

    public TiktokAuthWithSmsRequest(String deviceId, String ticket, String smsCode, String ursUdid) {
        super(1, "/api/users/login/tiktok_cloud/auth_with_sms");
        this.deviceId = deviceId;
        this.ticket = ticket;
        this.smsCode = smsCode;
        this.ursUdid = ursUdid;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("ticket", ticket));
        params.add(new NameValueParam("sms_code", smsCode));
        params.add(new NameValueParam("urs_udid", ursUdid));
        params.add(new NameValueParam("login_type", String.valueOf(30)));
    }
}
