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

    @Override
    public String toString() {
        return "{uid=" + uid + ", token=" + token + ", nickname=" + nickname + ", loginChannel=" + loginChannel + "}";
    }
}
