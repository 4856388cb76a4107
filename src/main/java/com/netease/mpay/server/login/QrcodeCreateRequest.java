/*
 * Asks the server to create a login QR code for a game and device and reads its details back into
 * an AccountResp.
 */
package com.netease.mpay.server.login;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.AccountResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class QrcodeCreateRequest extends BaseQrCodeRequest {
    String gameId;
    String deviceId;

    public QrcodeCreateRequest(String gameId, String deviceId) {
        super(0, "/api/qrcode/create_login");
        this.gameId = gameId;
        this.deviceId = deviceId;
    }

    protected AccountResp parseQrcode(final Context context, JSONObject response) {
        // The QR details land in AccountResp slots with unrelated names: accountId holds the uuid,
        // accountName the icon URL, type the query interval and token the guide text, so callers
        // must read them by this mapping.
        AccountResp qrcode = new AccountResp();
        qrcode.accountId = optString(response, "uuid");
        qrcode.accountName = optString(response, "qrcode_icon_url");
        // The interval is multiplied by 1000, so a query_interval of 2 yields a type of 2000.
        qrcode.type = getInt(response, "query_interval") * 1000;
        qrcode.token = optString(response, "scanner_guide_text");
        return qrcode;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("game_id", gameId));
        params.add(new NameValueParam("device_id", deviceId));
        // qrcode_channel_type is always the fixed value 3.
        params.add(new NameValueParam("qrcode_channel_type", String.valueOf(3)));
        return params;
    }

    @Override
    protected Object decodeResult(final Context context, JSONObject result) {
        return parseQrcode(context, result);
    }
}
