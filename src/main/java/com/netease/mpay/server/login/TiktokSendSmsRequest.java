/*
 * Asks the server to send an SMS code for a ticket. It sends the same device_id, ticket, urs_udid
 * and login_type 30 fields as TiktokAuthWithSmsRequest, minus sms_code.
 */
package com.netease.mpay.server.login;

import android.content.Context;

import java.util.ArrayList;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

/**
 * The type argument fixes the result type as TextValueResp; this class overrides only getParams,
 * so decoding the reply is left to BaseQrCodeRequest.
 */
public class TiktokSendSmsRequest extends BaseQrCodeRequest<TextValueResp> {

    String deviceId;
    String ticket;
    String ursUdid;

    public TiktokSendSmsRequest(String deviceId, String ticket, String ursUdid) {
        super(1, "/api/users/login/tiktok_cloud/send_sms");
        this.deviceId = deviceId;
        this.ticket = ticket;
        this.ursUdid = ursUdid;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("ticket", ticket));
        params.add(new NameValueParam("urs_udid", ursUdid));
        params.add(new NameValueParam("login_type", String.valueOf(30)));
        return params;
    }
}
