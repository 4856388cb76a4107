/*
 * Pairs a user with a flag. A LoginResultBuilder carries both values to build. A subclass builder
 * can override build to return a subclass with the same values, as
 * VerifyLoginResult.ResultWithCode does.
 */
package com.netease.mpay.data.entity;

import com.netease.mpay.server.response.UserInfoResponse;

/**
 * What a login ended with: the user, and the flag its flow set.
 */
public class LoginResult {
    public final UserInfoResponse user;
    public final boolean flag;

    protected LoginResult(UserInfoResponse user, boolean flag) {
        this.user = user;
        this.flag = flag;
    }

    public static class LoginResultBuilder {
        protected final UserInfoResponse response;
        /**
         * The flag stays false unless setFlag is called before build.
         */
        protected boolean flag;

        public LoginResultBuilder(UserInfoResponse response) {
            this.response = response;
        }

        public LoginResultBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public LoginResult build() {
            return new LoginResult(response, flag);
        }
    }
}
