/*
 * Obtains a share id from a backend for the video-sharing flow. It does this either with a signed
 * login token taken from UNISDK_LOGIN_JSON or with a DouYin open id. The open id is cached in
 * DouYinCache, or gained through an authorization, which yields a code, and a code-for-open-id
 * exchange. Each backend call is a JSON POST placed on the shared HTTPQueue with 4000 ms timeouts
 * and no retries. Results return through Callback as an action name, result, error code and
 * message. A backend code of 1001 triggers one retry, guarded by hasRetryRequestAuthCode, which
 * resetState clears. updateDomain rereads the host property before every request.
 */
package com.netease.ntunisdk.douyinapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPCallbackExt;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import org.json.JSONObject;

public class AuthApi {
    private static final String KEY_AUTH_CALLBACK = "AUTH_CALLBACK";
    private static final String KEY_SHARE_CALLBACK = "SHARE_CALLBACK";
    private static final String TAG = "SdkDouYinShare";
    private static AuthApi sInstance;
    // default host, overridable by DOUYIN_SHARE_ID_URL
    String baseUrl = "https://video-share.example";
    /**
     * Sent as "version" in every request body.
     */
    private String version = "0.1.9.9(3)";
    /**
     * Allows a single retry after a 1001 code. While it is set, a further 1001 reaches the caller.
     * resetState clears it, and so does any non-1001 answer on the open-id exchange route.
     */
    private boolean hasRetryRequestAuthCode = false;

    private AuthApi() {
    }

    public static AuthApi getInstance() {
        if (sInstance == null) {
            synchronized (AuthApi.class) {
                if (sInstance == null) {
                    sInstance = new AuthApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before use so that DouYinCache is ready and baseUrl holds any configured override.
     */
    public void init(Activity activity) {
        DouYinCache.getInstance().init(activity);
        updateDomain();
    }

    private void updateDomain() {
        String url = SdkMgr.getInst().getPropStr("DOUYIN_SHARE_ID_URL");
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url;
        }
    }

    public void resetState() {
        hasRetryRequestAuthCode = false;
    }
    /**
     * Uses the sign route when signToken is true and the open-id route otherwise. The result
     * always reaches the caller with the action "getShareId". Error 12 "require login" means no
     * login JSON or no chl_sdk_json in it.
     */
    public void getShareId(Activity activity, String ext_info_, boolean signToken, Callback<String> callback) {
        String scope = "user_info";

        DouYinCache.getInstance().init(activity);
        if (signToken) {
            String loginjson = SdkMgr.getInst().getPropStr("UNISDK_LOGIN_JSON");
            String jf_sign = null;
            if (TextUtils.isEmpty(loginjson)) {
                if (callback != null) {
                    callback.onFinish("getShareId", "", 12, "require login");
                }
                return;
            }

            try {
                // The login property is Base64 encoded JSON. The text of its chl_sdk_json object
                // is sent as jf_sign. A decoding or parsing failure leaves jf_sign null, which
                // ends with error 12.
                String slogin = new String(Base64.decode(loginjson, Base64.DEFAULT));
                JSONObject jslogin = new JSONObject(slogin);
                JSONObject chl = jslogin.optJSONObject("chl_sdk_json");
                if (chl != null) {
                    jf_sign = chl.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(jf_sign)) {
                if (callback != null) {
                    callback.onFinish("getShareId", "", 12, "require login");
                }
                return;
            }

            requestShareIdBySign(jf_sign, ext_info_, new Callback<String>() {
                @Override
                public void onFinish(String action, String result, int errorCode, String errorMsg) {
                    // On the first 1001 the cached open id is cleared and the whole call repeats.
                    // On this route the repeat sends the same sign token again.
                    if (!hasRetryRequestAuthCode && errorCode == 1001) {
                        hasRetryRequestAuthCode = true;
                        UniSdkUtils.d(TAG, "retry request auth");
                        DouYinCache.getInstance().clearOpenId();
                        getShareId(activity, ext_info_, signToken, callback);
                    } else {
                        if (callback != null) {
                            callback.onFinish("getShareId", result, errorCode, errorMsg);
                        }
                    }
                }
            });
        } else {
            String openId = DouYinCache.getInstance().getOpenId();
            UniSdkUtils.d(TAG, "openid:" + openId);
            if (TextUtils.isEmpty(openId)) {
                UniSdkUtils.d(TAG, "requestAuthCode");
                try {
                    // ext_info_ may carry a "scope" field. Null or non-JSON input is caught and
                    // keeps "user_info".
                    JSONObject json = new JSONObject(ext_info_);
                    scope = json.optString("scope", "user_info");
                } catch (Throwable throwable) {

                }

                requestAuthCode(activity, scope, new Callback<String>() {
                    @Override
                    public void onFinish(String action, String result, int errorCode, String errorMsg) {
                        UniSdkUtils.d(TAG, "requestAuthCode:" + errorCode + ", message:" + errorMsg + ", result:" + result);
                        // An empty auth code ends the flow with the authorization's own error code
                        // and message.
                        if (TextUtils.isEmpty(result)) {
                            if (callback != null) {
                                callback.onFinish("getShareId", "", errorCode, errorMsg);
                            }
                        } else {
                            requestOpenId(result, new Callback<String>() {
                                @Override
                                public void onFinish(String action, String result, int errorCode, String errorMsg) {
                                    UniSdkUtils.d(TAG, "requestOpenId:" + errorCode + ", message:" + errorMsg + ", result:" + result);
                                    // A first 1001 from the open-id exchange restarts getShareId.
                                    // That call uses an open id if this response cached one, and
                                    // otherwise asks for authorization again.
                                    if (!hasRetryRequestAuthCode && errorCode == 1001) {
                                        UniSdkUtils.d(TAG, "retry auth");
                                        getShareId(activity, ext_info_, signToken, callback);
                                        hasRetryRequestAuthCode = true;
                                    } else {
                                        hasRetryRequestAuthCode = false;
                                        if (TextUtils.isEmpty(result)) {
                                            if (callback != null) {
                                                callback.onFinish("getShareId", "", errorCode, errorMsg);
                                            }
                                        } else {
                                            // Here the caller's callback is passed straight
                                            // through, so a 1001 from the share-id request on this
                                            // path is not retried.
                                            requestShareIdByOpenId(result, ext_info_, callback);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // With a cached open id, authorization is skipped. A 1001 here clears the cache,
                // so the retry goes through authorization again.
                requestShareIdByOpenId(openId, ext_info_, new Callback<String>() {
                    @Override
                    public void onFinish(String action, String result, int errorCode, String errorMsg) {
                        if (!hasRetryRequestAuthCode && errorCode == 1001) {
                            hasRetryRequestAuthCode = true;
                            UniSdkUtils.d(TAG, "retry request auth");
                            DouYinCache.getInstance().clearOpenId();
                            getShareId(activity, ext_info_, signToken, callback);
                        } else {
                            if (callback != null) {
                                callback.onFinish("getShareId", result, errorCode, errorMsg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The callback is attached to ListenerManager before authorize starts, so it is in place when
     * the authorization result is reported there.
     */
    private void requestAuthCode(Activity activity, String scope, Callback<String> callback) {
        if (TextUtils.isEmpty(scope)) scope = "user_info";
        String auth = TextUtils.isEmpty(scope) ? "user_info" : scope;
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Authorization.Request request = new Authorization.Request();
        request.scope = auth;
        ListenerManager.getInstance().attachAuthCallback(new Callback<String>() {
            @Override
            public void onFinish(String action, String result, int errorCode, String errorMsg) {
                UniSdkUtils.d(TAG, "onAuthFinish:" + result + ", code:" + errorCode + ", message:" + errorMsg);
                if (callback != null) {
                    callback.onFinish(action, result, errorCode, errorMsg);
                }
            }
        });
        douYinOpenApi.authorize(request);
    }

    private void runOnUiThread(Runnable runnable, Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(runnable);
    }

    // exchanges the auth code for an open id
    private void requestOpenId(String code, final Callback<String> callback) {
        updateDomain();
        String requestUrl = baseUrl + "/video-share/douyin/login/code";
        UniSdkUtils.d(TAG, "requestUrl: " + requestUrl);
        String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String login_channel = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
        String appChannel = SdkMgr.getInst().getPropStr("APP_CHANNEL");
        UniSdkUtils.d(TAG, "jf_game_id = " + jf_game_id + ", login_channel: " + login_channel + ", appChannel:" + appChannel);
        // An empty code reports error 10 without sending a request. This callback is invoked
        // without a null check, so callers must pass one.
        if (TextUtils.isEmpty(code)) {
            UniSdkUtils.d(TAG, "required parameters is empty");
            callback.onFinish("requestShareId", "", 10, "required parameters is empty");
            return;
        }

        final JSONObject body = new JSONObject();
        try {
            // putOpt leaves out null values, so unset host properties are simply absent from the
            // body.
            body.putOpt("jf_game_id", jf_game_id);
            body.putOpt("login_channel", login_channel);
            body.putOpt("app_channel", appChannel);
            body.putOpt("platform", "ad");
            body.put("version", version);
            body.putOpt("code", code);
        } catch (Exception e) {
        }
        HTTPQueue.QueueItem qi = HTTPQueue.NewQueueItem();
        qi.method = "POST";
        qi.url = requestUrl;
        // Each item is synchronous with no retries and a 4000 ms connect and read timeout.
        qi.bSync = true;
        qi.leftRetry = 0;
        qi.setBody(body.toString());
        qi.connectionTimeout = 4000;
        qi.soTimeout = 4000;
        qi.transParam = "servLoginApi";
        qi.callback = getHttpReqCb(new HTTPCallback() {
            @Override
            public boolean processResult(String status, String transParam) {
                UniSdkUtils.i(TAG, "requestOpenId transParam: " + transParam);
                UniSdkUtils.i(TAG, "requestOpenId result: " + status);

                try {
                    JSONObject result = new JSONObject(status);
                    // A missing "code" counts as 0. A non-empty open_id is cached whatever the
                    // code, and the caller still receives that code.
                    int code = result.optInt("code", 0);
                    String open_id = result.optString("open_id", "");
                    String access_token = result.optString("access_token", "");
                    String message = result.optString("msg", "");
                    if (!TextUtils.isEmpty(open_id)) {
                        DouYinCache.getInstance().saveOpenId(open_id);
                    }
                    if (callback != null) {
                        callback.onFinish("requestOpenId", open_id, code, message);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // A response that is not JSON is reported as error 10 "json exception"
                        // with an empty result.
                        callback.onFinish("requestOpenId", "", 10, "json exception");
                    }
                }
                return false;
            }
        });
        HTTPQueue.getInstance("UniSDK").addItem(qi);

    }

    private void requestShareIdByOpenId(String openId, String ext_info_, final Callback<String> callback) {
        requestShareId(openId, null, ext_info_, callback);
    }

    private void requestShareIdBySign(String jf_sign, String ext_info_, final Callback<String> callback) {
        requestShareId(null, jf_sign, ext_info_, callback);
    }

    /**
     * Needs an open id or a sign token, plus aid and role_id. For example, openId "abc" with an
     * empty USERINFO_AID fails with error 10 before any request is made.
     */
    private void requestShareId(String openId, String signToken, String ext_info_, final Callback<String> callback) {
        updateDomain();
        String requestUrl = baseUrl + "/video-share/douyin/login/shared_id";

        String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String aid = SdkMgr.getInst().getPropStr("USERINFO_AID");
        String role_id = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String login_channel = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
        String appChannel = SdkMgr.getInst().getPropStr("APP_CHANNEL");

        UniSdkUtils.d(TAG, "jf_game_id = " + jf_game_id + "; aid = " + aid + ", role_id: " + role_id + ", login_channel: " + login_channel + ", appChannel:" + appChannel);
        if ((TextUtils.isEmpty(openId) && TextUtils.isEmpty(signToken)) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(role_id)) {
            UniSdkUtils.d(TAG, "required parameters is empty");
            if (callback != null) {
                callback.onFinish("requestShareId", "", 10, "required parameters is empty");
            }
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.putOpt("aid", aid);
            body.putOpt("role_id", role_id);
            body.putOpt("jf_game_id", jf_game_id);
            body.putOpt("platform", "ad");
            // The two wrappers pass only one of openid or jf_sign, so the body carries a single
            // identity field.
            if (!TextUtils.isEmpty(openId)) {
                body.putOpt("openid", openId);
            }
            if (!TextUtils.isEmpty(signToken)) {
                body.putOpt("jf_sign", signToken);
            }
            body.put("version", version);
            body.putOpt("login_channel", login_channel);
            body.putOpt("app_channel", appChannel);
            // ext_info is sent as the raw string given, not as a parsed JSON object.
            if (ext_info_ != null && !ext_info_.isEmpty()) body.put("ext_info", ext_info_);
        } catch (Exception e) {
        }
        HTTPQueue.QueueItem qi = HTTPQueue.NewQueueItem();
        qi.method = "POST";
        qi.url = requestUrl;
        qi.bSync = true;
        qi.leftRetry = 0;
        qi.setBody(body.toString());
        qi.connectionTimeout = 4000;
        qi.soTimeout = 4000;
        qi.transParam = "servLoginApi";
        qi.callback = getHttpReqCb(new HTTPCallback() {
            @Override
            public boolean processResult(String status, String transParam) {
                UniSdkUtils.i(TAG, "requestShareId transParam: " + transParam);
                UniSdkUtils.i(TAG, "requestShareId result: " + status);
                try {
                    JSONObject result = new JSONObject(status);
                    int code = result.optInt("code", 0);
                    String share_id = result.optString("share_id", "");
                    String message = result.optString("msg", "");

                    // The caller gets share_id, which is empty if absent, together with the
                    // backend's code and msg, where a missing code counts as 0.
                    if (callback != null) {
                        UniSdkUtils.i(TAG, "requestShareId onFinish: " + share_id);
                        callback.onFinish("requestShareId", share_id, code, message);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFinish("requestShareId", "", 10, "json exception");
                    }
                }
                return false;
            }
        });
        HTTPQueue.getInstance("UniSDK").addItem(qi);
    }

    /**
     * For base versions that compare at or above "1.6.2" ignoring case, such as "1.7.0", the
     * callback is wrapped in an HTTPCallbackExt that delegates to it. Lower versions, such as
     * "1.6.1", get the plain callback.
     */
    private static HTTPCallback getHttpReqCb(final HTTPCallback callback) {
        return SdkMgr.getBaseVersion().compareToIgnoreCase("1.6.2") >= 0 ? new HTTPCallbackExt() {
            @Override
            public boolean processResult(String data, String tag) {
                return callback.processResult(data, tag);
            }
        } : callback;
    }


}
