package com.netease.mpay.server.api.profile;

import android.content.Context;

import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.response.KeyValueResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The address a created login QR code stands for (its uuid as key, the address as value): what the
 * code's picture holds for the phone that scans it.
 */
public class ProfileDetailRequest extends ServerClient.Request<KeyValueResp> {
    private final String uuid;

    public ProfileDetailRequest(String gameId, String uuid) {
        // A GET, so the uuid and the signed common parameters go in the query.
        super(0, "/api/qrcode/detail");
        this.uuid = uuid;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("uuid", uuid));
        return params;
    }

    @Override
    protected KeyValueResp parse(Context context, JSONObject data) {
        // The key is the uuid this request sent, not a field of the answer; a missing url gives
        // "".
        return new KeyValueResp(uuid, data.optString("url"));
    }
}
