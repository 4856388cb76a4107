package com.netease.epay.sdk.base.util;

/** An error the SDK reports: kept in the local log. */
public class ExceptionUtil {
    public static void uploadSentry(String code) {
        LogUtil.d("error " + code);
    }
}
