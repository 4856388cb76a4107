/*
 * Requests an appeal URL from the server for a given device, user and token, optionally tagged
 * with a scene. getParams builds the form fields, and when the response arrives decodeResult hands
 * the JSON to parseAppealUrl, which wraps the reply's url field in a TextValueResp.
 */
package com.netease.mpay.server.login;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class AppealUrlRequest extends BaseQrCodeRequest {

    String deviceId;
    String userId;
    String token;
    String scene;

    public AppealUrlRequest(String deviceId, String userId, String token, String scene) {
        super(0, "/api/other/get_appeal_url");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.scene = scene;
    }

    protected TextValueResp parseAppealUrl(final Context context, JSONObject response) {
        String url = optString(response, "url");
        return new TextValueResp(url);
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("user_id", userId));
        params.add(new NameValueParam("token", token));
        // scene is left out entirely when it is null or empty, whereas device_id, user_id and
        // token are always added, even when null.
        if (!TextUtils.isEmpty(scene)) {
            params.add(new NameValueParam("scene", scene));
        }
        return params;
    }

    @Override
    protected Object decodeResult(final Context context, JSONObject result) {
        return parseAppealUrl(context, result);
    }
}
