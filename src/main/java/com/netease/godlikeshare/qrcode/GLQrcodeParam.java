/*
 * Holds the app ID, app secret and game code that the QR-code share request sends with its calls.
 * isLegal checks them in that order, logs the first one that is null or empty and returns false,
 * and returns true only when all three have text.
 */
package com.netease.godlikeshare.qrcode;

import android.text.TextUtils;

import com.netease.godlikeshare.GLLogUtil;

public class GLQrcodeParam {
    private static final String TAG = "GLShareParam";

    // 必填 在GodLike申请到的应用appId
    public final String appId;
    // 必填 在GodLike申请到的应用appSecret
    public final String appSecret;
    public final String gameCode;

    public GLQrcodeParam(String appId, String appSecret, String gameCode) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.gameCode = gameCode;
    }

    public boolean isLegal() {
        if (TextUtils.isEmpty(appId)) {
            GLLogUtil.e(TAG, "The appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(appSecret)) {
            GLLogUtil.e(TAG, "The appSecret is empty");
            return false;
        }
        if (TextUtils.isEmpty(gameCode)) {
            GLLogUtil.e(TAG, "The gameCode is empty");
            return false;
        }
        return true;
    }
}
