/*
 * Adds the login channel to User's fields.
 */
package com.netease.mpay;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * A logged-in user with the login channel it came through.
 */
public class UserExt extends User {
    public String loginChannel;

    public UserExt(String loginChannel, UserInfoResponse info) {
        super(info);
        this.loginChannel = loginChannel;
    }

    public UserExt(com.netease.mpay.intent.LoginResult result) {
        // The channel comes from the result's own user response, the same object whose uid, token
        // and nickname the User constructor copies.
        this(result.user == null ? null : result.user.loginChannel, result.user);
    }

    @Override
    public String toString() {
        return "{uid=" + uid + ", token=" + token + ", nickname=" + nickname + ", loginChannel=" + loginChannel + "}";
    }
}
