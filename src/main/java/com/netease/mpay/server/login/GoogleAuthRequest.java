/*
 * Login with an authorization code, sending game_id, device_id and code after any bind fields. The
 * parent receives an empty string as its traceId argument, unlike the requests that pass their
 * code there.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class GoogleAuthRequest extends BindUserRequest {

    String gameId;
    String deviceId;
    String code;

    public GoogleAuthRequest(String gameId, String deviceId, String code) {
        super("/api/users/login/google", "");
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("game_id", gameId));
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("code", code));
    }
}
