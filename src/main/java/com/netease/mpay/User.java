/*
 * Copies uid, token and nickname out of a user-info response into public fields; the login-result
 * constructor reads the response kept in the result's user field.
 */
package com.netease.mpay;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * A logged-in user as the game gets it.
 */
public class User {
    public String uid;
    public String token;
    public String nickname;

    public User(UserInfoResponse info) {
        uid = info.userId;
        token = info.token;
        nickname = info.nickname;
    }

    public User(com.netease.mpay.intent.LoginResult result) {
        this(result.user);
    }

    @Override
    public String toString() {
        return "{uid=" + uid + ", token=" + token + ", nickname=" + nickname + "}";
    }
}
