/*
 * Builds parameter maps for three server calls (token award, SMS send and SMS verify), posts each
 * with HttpUtils.postHttpsStrict, and converts the JSON reply into a GLResult for the caller's
 * callback. Only the award call parses a typed body and changes shared state: a successful reply
 * carrying a non-empty token is stored as the SDK token in GLIdentifyProfile. The public int
 * constants are result codes for callers to compare against, and none of them are read inside this
 * class.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import android.text.TextUtils;

import com.netease.gl.glidentify.bean.CertificationInfo;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;

import java.util.HashMap;
import java.util.Map;

public class CertificationViewModel {
    public static final int SMS_SEND_SMS_FAILURE = 901;
    public static final int SMS_SEND_OVER_LIMITS = 902;
    public static final int SMS_VERIFY_FAILURE = 903;
    public static final int SMS_PHONE_VERIFY_OVER_LIMITS = 904;
    public static final int SMS_PHONE_TOKEN_INVALID = 905;
    public static final int CODE_QPS_LIMIT = 906;
    public static final int CODE_NOT_MINOR_BLACK_LIST = 900;//不在未成年黑名单内
    public static final int CODE_MINOR_LIST = 920;
    public static final int CODE_FACE_MATCHED_FAILED = 910;//人脸比对验证失败
    public static final int CODE_FORBIDDEN_OPERATION = 804;
    /**
     * Fixed operate value sent with every award request.
     */
    private static final String OPERATE_MINOR_VERIFY = "MINOR_VERIFY";

    private static final String KEY_CODE = "code";
    private static final String KEY_IDNUM = "idNum";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_GUARDIAN_NAME = "guardianName";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_BUSINESS = "business";
    private static final String KEY_CLIENT_TYPE = "clientType";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_OPERATE = "operate";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EXT = "ext";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_GAME_CODE = "gameCode";

    /**
     * A null businessType or source is sent as an empty string, while a null account, gameCode,
     * token or ext goes into the map as null. The SDK version field is always the string 1.1, and
     * timestamp is passed through unchanged.
     */
    public void awarded(String account, String gameCode, String token, BusinessType businessType, Source source, long timestamp,
                        String ext, final ResultCallback<GLResult<CertificationInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_ACCOUNT, account);
        params.put(KEY_BUSINESS, businessType == null ? "" : businessType.getValue());
        params.put(KEY_CLIENT_TYPE, GLIdentifyProfile.getClientType());
        params.put(KEY_DEVICE, HttpUtils.getAndroidID());
        params.put(KEY_GAME_CODE, gameCode);
        params.put(KEY_OPERATE, OPERATE_MINOR_VERIFY);
        params.put(KEY_SDK_VERSION, "1.1");
        params.put(KEY_TIME_STAMP, timestamp);
        params.put(KEY_SOURCE, source != null ? source.getValue() : "");
        params.put(KEY_TOKEN, token);
        params.put(KEY_EXT, ext);
        HttpUtils.postHttpsStrict(HttpConstant.getUrlAwardedToken(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult<CertificationInfo> result = HttpUtils.transform(json, new HttpUtils.Processor<CertificationInfo>() {
                    @Override
                    public CertificationInfo handle(String json) {
                        return CertificationInfo.build(json);
                    }
                });

                // The token is stored before the callback runs, so the caller already sees the new
                // SDK token when it handles the result; a failed result or an empty token leaves
                // the stored token as it was.
                if (result.isSuccess() && result.getSpecific() != null
                        && !TextUtils.isEmpty(result.getSpecific().token)) {
                    GLIdentifyProfile.setSDKToken(result.getSpecific().token);
                }

                // With a null callback the request still runs, and only the token side effect
                // remains.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

    }

    /**
     * Sends guardian name, ID number and phone together with business and client type. The reply
     * is transformed with a null processor, so only the status result is passed on and no profile
     * state changes.
     */
    public void sendSMS(BusinessType businessType, String guardianName, String idNum, String phone,
                        final ResultCallback<GLResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_BUSINESS, businessType == null ? "" : businessType.getValue());
        params.put(KEY_CLIENT_TYPE, GLIdentifyProfile.getClientType());
        params.put(KEY_GUARDIAN_NAME, guardianName);
        params.put(KEY_IDNUM, idNum);
        params.put(KEY_PHONE, phone);

        HttpUtils.postHttpsStrict(HttpConstant.getUrlSendSms(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult result = HttpUtils.transform(json, null);

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

    }

    /**
     * Uses the same parameters as sendSMS except that the user-entered code replaces the guardian
     * name; the status result goes to the callback unchanged.
     */
    public void verifySMS(BusinessType businessType, String code, String idNum, String phone,
                          final ResultCallback<GLResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_BUSINESS, businessType == null ? "" : businessType.getValue());
        params.put(KEY_CLIENT_TYPE, GLIdentifyProfile.getClientType());
        params.put(KEY_CODE, code);
        params.put(KEY_IDNUM, idNum);
        params.put(KEY_PHONE, phone);

        HttpUtils.postHttpsStrict(HttpConstant.getUrlVerifySms(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult result = HttpUtils.transform(json, null);

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

    }
}
