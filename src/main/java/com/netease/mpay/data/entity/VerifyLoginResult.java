package com.netease.mpay.data.entity;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * A login result that carries the server's login code (a login that asks for a check).
 */
public class VerifyLoginResult extends LoginResult {
    public final int code;

    VerifyLoginResult(UserInfoResponse user, boolean flag) {
        super(user, flag);
        // The user must not be null, since its code is read here.
        this.code = user.code;
    }

    public static class ResultWithCode extends LoginResultBuilder {
        public ResultWithCode(UserInfoResponse response, boolean flag) {
            super(response);
            setFlag(flag);
        }

        @Override
        public LoginResult build() {
            // Builds the subclass, so a caller can test for VerifyLoginResult to read the code.
            return new VerifyLoginResult(response, flag);
        }
    }
}
