/*
 * Trades a scanned QR code for a login token, sending the code only in encrypted form alongside
 * the device and game IDs, after any bind fields.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.CryptoUtils;
import com.netease.mpay.widget.NameUtils;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class QrcodeExchangeTokenRequest extends BindUserRequest {

    String gameId;
    String deviceId;
    String encryptCode;

    public QrcodeExchangeTokenRequest(String gameId, String deviceId, final byte[] key, String code) {
        super("/api/users/login/qrcode/exchange_token", "");
        this.gameId = gameId;
        this.deviceId = deviceId;
        // Encryption happens once here and only the encoded result is kept, not the key or the
        // plain code; a null code throws NullPointerException at construction.
        this.encryptCode = NameUtils.encodeToString(CryptoUtils.encrypt(code.getBytes(), key));
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("game_id", gameId));
        params.add(new NameValueParam("encrypt_code", encryptCode));
    }
}
