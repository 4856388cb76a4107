package com.netease.epay.sdk.base.error;

/** The SDK's own end codes (not the server's). */
public class ErrorConstant {
    public enum CUSTOM_CODE {
        /**
         * Ending codes that start with FC are the SDK's own; FC0000 marks the user leaving.
         */
        USER_ABORT("FC0000", "用户手动退出该业务");

        public final String code;
        public final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
