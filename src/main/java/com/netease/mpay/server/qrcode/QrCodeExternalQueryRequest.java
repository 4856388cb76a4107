/*
 * Builds the form parameters for the external QR-code query call and turns its JSON reply into a
 * QrCodeExternalQueryResponse. buildParams sends the game, user and order identifiers. parseResult
 * passes the reply to parseResponse, which reads the qrcode and order sub-objects with default
 * values, so a partial reply still gives a response.
 */
package com.netease.mpay.server.qrcode;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.QrCodeExternalQueryResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

import org.json.JSONObject;

public class QrCodeExternalQueryRequest extends BaseQrCodeRequest {

    String gameId;
    String uid;
    String orderId;
    String currStatus;

    public QrCodeExternalQueryRequest(String gameId, String uid, String orderId, String currStatus) {
        super(0, "/api/qrcode/query_external");
        this.gameId = gameId;
        this.uid = uid;
        this.orderId = orderId;
        this.currStatus = currStatus;
    }


    protected QrCodeExternalQueryResponse parseResponse(Context context, JSONObject obj)  {

        QrCodeExternalQueryResponse resp = new QrCodeExternalQueryResponse();
        JSONObject qrcodeObj = optJsonObject(obj, "qrcode");
        // A missing qrcode object gives status 0, the same value used when the status field is
        // absent.
        resp.qrCodeStatus = qrcodeObj != null ? optInt(qrcodeObj, "status", 0) : 0;
        JSONObject orderObj = optJsonObject(obj, "order");
        // Order status falls back to 1 when the order object or its status field is absent, so the
        // two fallbacks differ.
        resp.orderStatus =  orderObj != null ? optInt(orderObj, "status", 1) : 1;
        resp.orderSn = optString(orderObj, "sn", "");
        return resp;
    }

    @Override
    public ArrayList<NetParam> buildParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<NetParam>();
        params.add(new NameValueParam("game_id", gameId));
        params.add(new NameValueParam("uid", uid));
        params.add(new NameValueParam("order_id", orderId));
        // curr_status is sent only when it is non-empty, so null or "" leaves it out of the
        // request.
        if(!TextUtils.isEmpty(currStatus)) {
            params.add(new NameValueParam("curr_status", currStatus));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject obj){
        return parseResponse(context, obj);
    }
}
