package com.netease.mpay.server.api.login;

import android.content.Context;

import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.response.UserInfoResponse;

import org.json.JSONObject;

/**
 * A request that logs a user in: its answer is the user.
 */
public abstract class LoginRequest extends ServerClient.Request<UserInfoResponse> {
    protected LoginRequest(int method, String path) {
        super(method, path);
    }

    @Override
    protected UserInfoResponse parse(Context context, JSONObject data) {
        return UserInfoResponse.parse(data);
    }
}
