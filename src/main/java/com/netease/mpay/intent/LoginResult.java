/*
 * Holds the token and user that a login screen ends with. writeTo puts them into the result intent
 * as extras, and the package constructor used by ActivityIntent.create builds a new
 * UserInfoResponse from those same extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * A login screen ended with a logged-in user.
 */
public class LoginResult extends ActivityIntent {
    static final String TYPE = "login";
    public final String token;
    public final UserInfoResponse user;
    public final String userId;
    public int channelType;
    /**
     * securityLevel is never written to the intent, so a result that is read back always keeps -1.
     */
    public int securityLevel = -1;

    public LoginResult(String token, UserInfoResponse user) {
        this.token = token;
        this.user = user;
        // A null user leaves userId null instead of failing.
        this.userId = user == null ? null : user.userId;
    }

    public LoginResult(UserInfoResponse user) {
        // user must not be null here, because its token is read before the other constructor runs.
        this(user.token, user);
    }

    LoginResult(Intent data) {
        this(data.getStringExtra("token"), userOf(data));
        // channel_type defaults to 0 when the extra is absent.
        channelType = data.getIntExtra("channel_type", 0);
    }

    private static UserInfoResponse userOf(Intent data) {
        UserInfoResponse user = new UserInfoResponse();
        user.userId = data.getStringExtra("user_id");
        user.token = data.getStringExtra("user_token");
        user.nickname = data.getStringExtra("nickname");
        user.loginChannel = data.getStringExtra("login_channel");
        return user;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected void writeTo(Intent data) {
        data.putExtra("token", token).putExtra("user_id", userId).putExtra("channel_type", channelType);
        if (user != null) {
            // user_token falls back to the result's own token when the user has none. With a null
            // user the user extras are not written, so userOf reads them back as null.
            data.putExtra("nickname", user.nickname).putExtra("login_channel", user.loginChannel).putExtra("user_token", user.token != null ? user.token : token);
        }
    }
}
