package com.netease.epay.sdk.base.util;

/** An error the SDK reports: kept in the local log. */
public class ExceptionUtil {
    /**
     * Nothing leaves the device: every overload only writes a debug log line.
     */
    public static void uploadSentry(String code) {
        LogUtil.d("error " + code);
    }

    public static void uploadSentry(String code, String msg) {
        LogUtil.d("error " + code + " " + msg);
    }

    public static void handleException(Exception e, String code) {
        LogUtil.d("error " + code + " " + e);
    }
}
