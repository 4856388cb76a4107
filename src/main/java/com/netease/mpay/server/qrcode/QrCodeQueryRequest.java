/*
 * Queries the state of a QR code by its uuid and turns the JSON reply into a ProtectResp whose
 * code holds the QR status. buildParams sends game_id and uuid, plus curr_status when given.
 * parseResult delegates to parseResponse, which reads qrcode.status through the get helpers; the
 * JSONException they may throw passes on to the caller.
 */
package com.netease.mpay.server.qrcode;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.ProtectResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeQueryRequest extends BaseQrCodeRequest {

    String gameId;
    String uuid;
    String currStatus;

    public QrCodeQueryRequest(String gameId, String uuid, String currStatus) {
        super(0, "/api/qrcode/query");
        this.gameId = gameId;
        this.uuid = uuid;
        this.currStatus = currStatus;
    }

    protected ProtectResp parseResponse(Context context, JSONObject obj) throws JSONException {

        ProtectResp resp = new ProtectResp();
        JSONObject qrcodeObj = getJsonObject(obj, "qrcode");
        resp.code = getInt(qrcodeObj, "status");
        // login info is only read for status 2
        if(2 == resp.code) {
            JSONObject loginInfoObj = optJsonObject(obj, "login_info");
            // With status 2 but no login_info object, error stays unset. When login_info is
            // present, its code, src_client_type and login_channel are all read through get
            // helpers to build the item.
            if(loginInfoObj != null) {
                resp.error = new ProtectResp.ProtectItem(getString(loginInfoObj, "code"),
                        getInt(loginInfoObj, "src_client_type"),
                        getString(loginInfoObj, "login_channel"));
            }
        }
        return resp;
    }

    @Override
    public ArrayList<NetParam> buildParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("game_id", gameId));
        params.add(new NameValueParam("uuid", uuid));
        // A null or empty currStatus leaves the parameter out, so the server gets only game_id and
        // uuid.
        if(!TextUtils.isEmpty(currStatus)) {
            params.add(new NameValueParam("curr_status", currStatus));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject obj) throws JSONException {
        return parseResponse(context, obj);
    }
}
