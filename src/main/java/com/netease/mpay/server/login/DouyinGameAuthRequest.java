/*
 * Sends a user's agree-or-decline answer for a game authorization and reports whether the server
 * accepted it. getParams supplies the device ID, token, choice and an extra JSON string, and
 * decodeResult turns the reply into a BooleanResp through parseAuthResult.
 */
package com.netease.mpay.server.login;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.BooleanResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class DouyinGameAuthRequest extends BaseQrCodeRequest {

    String deviceId;
    String token;
    boolean isAgree;
    String extraJson;

    public DouyinGameAuthRequest(String deviceId, String token, boolean isAgree, String extraJson) {
        super(1, "/api/users/login/douyin/game_auth");
        this.deviceId = deviceId;
        this.token = token;
        this.isAgree = isAgree;
        this.extraJson = extraJson;
    }

    protected BooleanResp parseAuthResult(final Context context, JSONObject response) {
        // code = 0 表示授权成功，其他均为失败
        boolean isSuccess = (response.optInt("code", 0) == 0);
        return new BooleanResp(isSuccess);
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("token", token));
        // The boolean is sent as text: isAgree false sends is_agree=0, true sends 1.
        params.add(new NameValueParam("is_agree", isAgree ? "1" : "0"));
        params.add(new NameValueParam("extra_json", extraJson));
        return params;
    }

    @Override
    protected Object decodeResult(final Context context, JSONObject result) {
        return parseAuthResult(context, result);
    }
}
