package com.netease.mpay.view.login2;

/** What a code check on a login page gives back. */
public class VerifyInfo {
    /**
     * The number a code was checked for, with the typed code.
     */
    public static class VerifyCode {
        public final String mobile;
        public final String code;

        public VerifyCode(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
