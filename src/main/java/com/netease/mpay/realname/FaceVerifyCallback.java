package com.netease.mpay.realname;

/**
 * The identity check's answer: its result code (2 adult, 6 minor: passed) and whether it verified.
 */
public interface FaceVerifyCallback {
    void onResult(int code, boolean verified);
}
