/*
 * Fetches signing data for a QR login. getParams sends device_id and login_appid, and decodeResult
 * maps the reply into a WeixinSignInfoResp through parseSignInfo.
 */
package com.netease.mpay.server.login;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.WeixinSignInfoResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class WeixinSignInfoRequest extends BaseQrCodeRequest {
    String deviceId;
    String loginAppid;

    public WeixinSignInfoRequest(String deviceId, String loginAppid) {
        super(0, "/api/users/login/weixinqr/get_sign_info");
        this.deviceId = deviceId;
        this.loginAppid = loginAppid;
    }

    /**
     * sign, nonce_str and timestamp are read with getString, and JSONException is declared here
     * and by decodeResult, so a failure is passed on to the caller instead of being caught in this
     * class. The response field sign is stored as signature, and timestamp stays a string.
     */
    protected WeixinSignInfoResp parseSignInfo(final Context context, JSONObject response) throws JSONException {
        WeixinSignInfoResp resp = new WeixinSignInfoResp();
        resp.signature = getString(response, "sign");
        resp.nonceStr = getString(response, "nonce_str");
        resp.timestamp = getString(response, "timestamp");
        return resp;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("login_appid", loginAppid));
        return params;
    }

    @Override
    protected Object decodeResult(final Context context, JSONObject result) throws JSONException {
        return parseSignInfo(context, result);
    }
}
