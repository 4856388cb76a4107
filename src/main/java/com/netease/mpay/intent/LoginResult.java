package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * A screen's answer that a user logged in: the user as the server gave it.
 */
public class LoginResult extends ActivityIntent {
    static final String TYPE = "login";
    public final UserInfoResponse user;

    public LoginResult(UserInfoResponse user) {
        this.user = user;
    }

    LoginResult(Intent data) {
        user = new UserInfoResponse();
        user.userId = data.getStringExtra("user_id");
        user.token = data.getStringExtra("token");
        user.nickname = data.getStringExtra("nickname");
        user.loginChannel = data.getStringExtra("login_channel");
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected void writeTo(Intent data) {
        data.putExtra("user_id", user.userId).putExtra("token", user.token)
                .putExtra("nickname", user.nickname).putExtra("login_channel", user.loginChannel);
    }
}
