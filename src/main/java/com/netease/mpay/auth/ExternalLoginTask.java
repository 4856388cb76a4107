/*
 * Logs in with a token issued by an outside app by posting type and token to the external login
 * path. The LoginTask base adds device_id and unique_id before them.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Login with a token that an outside app handed over (type: the app's channel).
 */
public class ExternalLoginTask extends LoginTask {
    private String type;
    private String token;

    public ExternalLoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData, Listener listener) {
        super(activity, gameId, userScope, deviceData, listener);
    }

    public ExternalLoginTask setType(String type) {
        this.type = type;
        return this;
    }

    public ExternalLoginTask setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    protected String path() {
        return "/api/users/login/external";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        // If setType or setToken was not called before the request is sent, that value goes to
        // NameValueParam as null.
        params.add(new NameValueParam("type", type));
        params.add(new NameValueParam("token", token));
    }
}
