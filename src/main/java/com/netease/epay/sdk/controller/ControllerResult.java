/*
 * The outcome of a business: code and message are fixed at construction and success is derived
 * from the code, while obj and otherParams stay writable for extra data.
 */
package com.netease.epay.sdk.controller;

import org.json.JSONObject;

/** A business's end: code "000000" is success; otherParams is never null. */
public class ControllerResult {
    public static final String SUCCESS = "000000";
    public final String code;
    public final String msg;
    public final boolean isSuccess;
    public Object obj;
    public JSONObject otherParams = new JSONObject();

    public ControllerResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
        // Calls equals on the constant, so a null code gives false instead of throwing.
        this.isSuccess = SUCCESS.equals(code);
    }
}
