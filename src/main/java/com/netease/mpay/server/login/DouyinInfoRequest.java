/*
 * Exchanges a provider code for account info. getParams sends device_id and code, and decodeResult
 * passes the reply to parseDouyinInfo.
 */
package com.netease.mpay.server.login;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.TokenInfoResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class DouyinInfoRequest extends BaseQrCodeRequest {

    String deviceId;
    String code;

    public DouyinInfoRequest(String deviceId, String code) {
        super(1, "/api/other/douyin/get_info_by_code");
        this.deviceId = deviceId;
        this.code = code;
    }

    protected TokenInfoResp parseDouyinInfo(final Context context, JSONObject response) {
        TokenInfoResp accessToken = new TokenInfoResp();
        // No single field is picked out: the whole response object is serialized back to a JSON
        // string and stored in token, so callers must parse it again to read any value. For a
        // reply of {"a":1} the token is the text {"a":1}.
        accessToken.token = response.toString();
        return accessToken;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("code", code));
        return params;
    }

    @Override
    protected Object decodeResult(final Context context, JSONObject result) {
        return parseDouyinInfo(context, result);
    }
}
