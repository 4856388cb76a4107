/*
 * Keeps process-wide static state for one identification session: an application Context, a shared
 * IdentifyData, a separately set SDK token and a result callback. init must run first, since it
 * stores the context and hands it to ScreenUtil; until then getContext returns null.
 * setIdentifyData passes the incoming data to the single shared IdentifyData and sets the HTTP
 * debug flag from its ext map, and the getters read their fields from that same instance.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;

import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

public class GLIdentifyProfile {

    public static Context mContext;

    private static IdentifyResultCallBack callBack;

    private static String SDKToken;//sdk should call back token 需回调的token

    /**
     * Created once and never replaced, so each setIdentifyData call updates this object through
     * from() rather than swapping in a new one.
     */
    private static IdentifyData identifyData = new IdentifyData();

    private static final String CLIENT_UNI_SDK_ANDROID = "UNI_SDK_ANDROID";

    public static void init(Context context) {
        mContext = context;
        ScreenUtil.init(mContext);
    }


    public static Context getContext() {
        return mContext;
    }

    public static void setIdentifyData(IdentifyData data) {
        identifyData.from(data);
        // Debug is reset to false before the check so a test mode from an earlier call does not
        // carry over; it turns true only when ext holds "istest" as an Integer equal to 1, so 0 or
        // the String "1" leave it false.
        HttpConstant.setDebug(false);
        //默认情况不是测试模式
        if (data != null && data.ext != null && data.ext.get("istest") != null) {
            Object isOpen = data.ext.get("istest");
            if (isOpen instanceof Integer) {
                int test = (Integer) isOpen;
                if (test == 1) {
                    HttpConstant.setDebug(true);
                } else {
                    HttpConstant.setDebug(false);
                }
            }
        }
    }

    public static String getToken() {
        return identifyData.token;
    }

    public static String getSDKToken() {
        return SDKToken;
    }

    public static void setSDKToken(String token) {
        SDKToken = token;
    }

    public static String getAppKey() {
        return identifyData.appKey;
    }


    public static String getAccount() {
        return identifyData.account;
    }

    public static BusinessType getBusinessType() {
        return identifyData.businessType;
    }


    public static Source getSource() {
        return identifyData.source;
    }

    public static long getTimestamp() {
        return identifyData.timestamp;
    }

    /**
     * When map2Json gives null, callers get an empty string rather than null.
     */
    public static String getExtString() {
        JSONObject json = JsonOrgUtils.map2Json(identifyData.ext);
        if (json != null) {
            return json.toString();
        }
        return "";
    }

    public static void setCallBack(IdentifyResultCallBack mCallBack) {
        callBack = mCallBack;
    }

    public static IdentifyResultCallBack getCallBack() {
        return callBack;
    }

    public interface IdentifyResultCallBack {
        void onResult(int code, boolean isVerify);
    }

    public static String getClientType() {
        return CLIENT_UNI_SDK_ANDROID;
    }
}
