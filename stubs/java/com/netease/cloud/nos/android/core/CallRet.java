// Stand-in for the file-upload (NOS) SDK: the end of one upload, with the caller's file param.
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final Object fileParam;
    private final int httpCode;
    private final String response;

    CallRet(Object fileParam, int httpCode, String response) {
        this.fileParam = fileParam;
        this.httpCode = httpCode;
        this.response = response;
    }

    public Object getFileParam() {
        return fileParam;
    }

    @Override
    public String toString() {
        return "CallRet{" + httpCode + ", " + response + "}";
    }
}
