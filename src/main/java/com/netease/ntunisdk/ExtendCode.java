package com.netease.ntunisdk;

/** The respCode/respMsg pair that SdkExtend and its handlers put into each reply to the game. */
public enum ExtendCode {
    /**
     * The game reads these numbers: 0 is success, and -1 covers any failure without a code of its
     * own.
     */
    SUCCESS(0, "success"),
    UNKNOWN_ERROR(-1, "unknown error");

    private final int code;
    private final String describe;

    ExtendCode(int code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }
}
