/*
 * Adds an identity-verification step to the UniSDK channel framework as the "ngaidetect" channel,
 * and handles no login or payment itself. init turns on the verification SDK once a game id
 * property exists. The game then sends JSON requests through the two extendFunc overloads, and
 * methodId picks a login, post-game-login, order-check or generic identify flow. Each flow builds
 * an IdentifyData and calls GLIdentifySdk.startIdentify. On a result it refreshes the server's
 * real-name status, then tells the game through callback2Game and, in three flows, a
 * "fromAiDetect" message to SdkMgr. preGlsToken and preGlsCbTime are shared by the login-type
 * flows so that repeated post-game-login checks for one token can be skipped.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.gl.glidentify.GLIdentifySdk;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAiDetect extends SdkBase {
    private static final String METHOD_START_IDENTIFY = "startIdentify";
    private static final String METHOD_START_4GLS = "aiDetect4GameLoginSuc";
    private static final String METHOD_START_4CO = "aiDetect4CheckOrder";
    private static final String METHOD_START_4L = "aiDetect4Login";
    private static final String VER = "1.1";
    private static final String CHANNEL = "ngaidetect";

    /**
     * Set in init from the DEBUG_MODE property or by setDebugMode. It is read only in init, where
     * it turns on DLog.
     */
    private boolean debugMode = false;
    /**
     * Token of the last login-type verification that started. aiDetect4GameLoginSuc compares
     * against it to skip repeats.
     */
    private String preGlsToken = "";
    /**
     * Milliseconds of the last start or result of a login-type verification. Together with
     * preGlsToken it marks the start of the repeat-suppression window.
     */
    private long preGlsCbTime = 0;
    private static final String TAG = "SdkAiDetect";
    /**
     * Default window of 300000 ms. The GLS_TIME_INTERVAL property overrides it in
     * aiDetect4GameLoginSuc.
     */
    private static final long GLS_TIME_INTERVAL = 5 * 60 * 1000; // 5min

    /**
     * The feature flags are registered with SdkBase in the constructor, so they are already set
     * before init runs.
     */
    public SdkAiDetect(Context ctx) {
        super(ctx);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_AI_DETECT", true);
    }

    /**
     * Left empty, as are openManager, checkOrder, logout and upLoadUserInfo. Login and order
     * verification run only when the game asks through extendFunc.
     */
    @Override
    public void login() {

    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    /**
     * With an empty JF_GAMEID the listener gets 1 and GLIdentifySdk is not initialized. Otherwise
     * DLog may be turned on, the SDK is initialized with myCtx, and the listener gets 0.
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init, version:" + getSDKVersion());
        // Only a DEBUG_MODE of exactly 1 turns debug on; a missing property reads as 0. This
        // assignment replaces any value set earlier through setDebugMode.
        debugMode = 1 == SdkMgr.getInst().getPropInt("DEBUG_MODE", 0);
        String appKey = SdkMgr.getInst().getPropStr("JF_GAMEID");
        UniSdkUtils.i(TAG, "AppKey :" + appKey);
        if (TextUtils.isEmpty(appKey)) {
            listener.finishInit(1);
        } else {
            if (debugMode || UniSdkUtils.isDebug) {
                DLog.enableLog();
            }
            GLIdentifySdk.init(myCtx);
            listener.finishInit(0);
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    /**
     * methodId is matched case-insensitively. The check-order id is only logged here, because that
     * flow needs an OrderInfo, which only the varargs overload receives. startIdentify also
     * requires channel "aidetect". Unknown ids do nothing, and any exception, including malformed
     * JSON, is only logged.
     */
    @Override
    public void extendFunc(String msg) {
        UniSdkUtils.i(TAG, "extendFunc: " + msg);
        try {
            JSONObject jo = new JSONObject(msg);
            String methodId = jo.optString("methodId");
            String channel = jo.optString("channel");
            if (METHOD_START_4L.equalsIgnoreCase(methodId)) {
                aiDetect4Login(jo);
            } else if (METHOD_START_4GLS.equalsIgnoreCase(methodId)) {
                aiDetect4GameLoginSuc(jo);
            } else if (METHOD_START_4CO.equalsIgnoreCase(methodId)) {
                UniSdkUtils.e(TAG, "call the error method");
            } else if (METHOD_START_IDENTIFY.equalsIgnoreCase(methodId)
                    && TextUtils.equals(channel, "aidetect")) {
                aiDetect4ExtendFunc(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.i(TAG, "extendFunc: " + msg + ",failed");
        }
    }

    /**
     * This overload acts only on the check-order id, and only when the first extra argument is an
     * OrderInfo. autoRegProduct is false when the key is absent. Only JSONException is caught
     * here, so other runtime exceptions propagate to the caller.
     */
    @Override
    public void extendFunc(String msg, Object... objects) {
        UniSdkUtils.i(TAG, "extendFunc2: " + msg);
        try {
            JSONObject jo = new JSONObject(msg);
            String methodId = jo.optString("methodId");
            if (METHOD_START_4GLS.equalsIgnoreCase(methodId) || METHOD_START_4L.equalsIgnoreCase(methodId)) {
                UniSdkUtils.e(TAG, "call the error method");
            } else if (METHOD_START_4CO.equalsIgnoreCase(methodId)) {
                if (objects != null && 1 <= objects.length) {
                    if (objects[0] instanceof OrderInfo) {
                        aiDetect4CheckOrder(jo, (OrderInfo) objects[0], jo.optBoolean("autoRegProduct"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * init reassigns this field from DEBUG_MODE, and the field is read only in init. A call made
     * after init therefore does not change DLog.
     */
    @Override
    public void setDebugMode(boolean enable) {
        this.debugMode = enable;
    }

    /**
     * 返回sdk版本号.
     */
    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        // Returns the SDK version with "(3)" appended, for example "1.1(3)".
        return getSDKVersion() + "(3)";
    }

    /**
     * One-shot completion for refreshJfStatus. success is true only when a code of 200 was read.
     */
    interface Callback {
        void done(boolean success);
    }

    /**
     * POSTs the game id, uid, login channel and client login serial as JSON to
     * refresh_realname_status on the gas3 server. The request goes through the "UniSDK" HTTPQueue
     * with bSync set and no retries. If the URL or the log key is missing, the callback gets false
     * at once and nothing is sent.
     */
    private void refreshJfStatus(Callback callback) {
        String gas3Url = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        String logKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(gas3Url) && !TextUtils.isEmpty(logKey)) {
            // Avoids a doubled or missing slash: both "base" and "base/" become
            // "base/refresh_realname_status".
            String url = gas3Url + (gas3Url.endsWith("/") ? "refresh_realname_status" : "/refresh_realname_status");
            try {
                JSONObject jo = new JSONObject();
                jo.putOpt("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
                jo.putOpt("sdkuid", SdkMgr.getInst().getPropStr("UIN"));
                jo.putOpt("login_channel", SdkMgr.getInst().getChannel());
                jo.putOpt("client_login_sn", SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));
                String body = jo.toString();
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = url;
                item.bSync = true;
                item.leftRetry = 0;
                item.setBody(body);
                item.transParam = "refreshJfStatus";
                Map<String, String> headers = new HashMap<String, String>();
                // The HMAC-SHA256 signature, keyed with JF_LOG_KEY, covers the method, the URL and
                // the exact body string. Any change to the body after this point would no longer
                // match the X-Client-Sign header.
                headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(logKey, Crypto.getSignSrc(item.method, item.url, body)));
                item.setHeaders(headers);
                item.callback = new HTTPCallback() {
                    @Override
                    public boolean processResult(String url, String response) {
                        UniSdkUtils.i(TAG, "processResult: " + url + "\n" + response);
                        int code;
                        try {
                            // If parsing fails, the callback gets false and the code check below
                            // is skipped.
                            JSONObject data = new JSONObject(url);
                            code = data.optInt("code", -1);
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.done(false);
                            }
                            return false;
                        }
                        // Every flow continues from done whatever its success value, because none
                        // of the callers read it.
                        if (callback != null) {
                            callback.done(code == 200);
                        }
                        return false;
                    }
                };
                HTTPQueue.getInstance("UniSDK").addItem(item);
            } catch (Exception e) {
            }
        } else {
            UniSdkUtils.e(TAG, "invalid gas3Url or jf log key");
            if (callback != null) {
                callback.done(false);
            }
        }
    }

    /**
     * Sends the game an "aiDetectRefresh" message naming the stage that just finished. It posts to
     * the UI thread, so myCtx must be an Activity; the cast sits outside the try and throws
     * ClassCastException for any other context.
     */
    private void callback2Game(final String stage) {
        Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject();
                    jo.putOpt("methodId", "aiDetectRefresh");
                    jo.putOpt("stage", stage);
                    extendFuncCall(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the post-game-login outcome to SdkMgr.ntExtendFunc as a "fromAiDetect" message. The
     * repeat-suppression path calls it with ret -1 and pass false.
     */
    private void aiDetect4GameLoginSucCb(int ret, boolean pass) {
        try {
            JSONObject rebackData = new JSONObject();
            rebackData.putOpt("methodId", "fromAiDetect");
            rebackData.putOpt("src", "aiDetect4GameLoginSuc");
            rebackData.putOpt("ret", ret);
            rebackData.putOpt("pass", pass);
            SdkMgr.getInst().ntExtendFunc(rebackData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verification after the game's own login succeeds. account and appKey fall back to FULL_UIN
     * and JF_GAMEID when the JSON lacks them.
     */
    private void aiDetect4GameLoginSuc(final JSONObject dt) {
        try {
            String token = dt.optString("token");
            String account = dt.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = dt.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = dt.optLong("timestamp");
            JSONObject all = dt.optJSONObject("all");
            long timeGap = 5 * 60 * 1000;
            try {
                // A missing or non-numeric GLS_TIME_INTERVAL keeps the 5-minute default.
                timeGap = Long.parseLong(SdkMgr.getInst().getPropStr("GLS_TIME_INTERVAL", String.valueOf(GLS_TIME_INTERVAL)));
            } catch (Exception e) {
            }
            // Suppression example with the default window. Token "t" started at time T, so a
            // second call with "t" at T+2min is skipped and reports -1, while a call at T+6min
            // runs. aiDetect4Login records its token here too, so a login verification followed
            // within the window by this call with the same token is skipped.
            if (TextUtils.equals(preGlsToken, token)
                    && System.currentTimeMillis() - preGlsCbTime < timeGap) {
                UniSdkUtils.i(TAG, "ntGameLoginSuccess for this token did ngaidetect recently");
                aiDetect4GameLoginSucCb(-1, false);
                return;
            }
            // The token is recorded before the verification starts, so a repeat that arrives while
            // it is still running is also skipped.
            preGlsToken = token;
            preGlsCbTime = System.currentTimeMillis();
            // The extra data comes from all.extra and is null when either object is missing.
            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(all != null ? all.optJSONObject("extra") : null)
                    .build();
            GLIdentifySdk.startIdentify(myCtx, data,
                    new GLIdentifyProfile.IdentifyResultCallBack() {
                        @Override
                        public void onResult(int ret, boolean pass) {
                            UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);
                            // Moves the window start to the result time, so the suppression lasts
                            // timeGap past the result as well as past the start.
                            preGlsCbTime = System.currentTimeMillis();
                            // The result reaches the game only after the status refresh completes,
                            // so the game sees the refreshed real-name state.
                            refreshJfStatus(new Callback() {
                                @Override
                                public void done(boolean success) {
                                    try {
                                        callback2Game("ntGameLoginSuccess");
                                        if (pass) {
                                            // A pass clears REQUIRE_AI_DETECT to 0, and a failure
                                            // leaves it as it was. The same rule holds in every
                                            // flow.
                                            SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                        }
                                        aiDetect4GameLoginSucCb(ret, pass);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs verification during login without any repeat check. It does record the token and time,
     * which arms the check in aiDetect4GameLoginSuc. loginDoneCode, 0 by default, is sent back
     * unchanged in the result.
     */
    private void aiDetect4Login(final JSONObject dt) {
        try {
            String token = dt.optString("token");
            String account = dt.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = dt.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = dt.optLong("timestamp");
            JSONObject all = dt.optJSONObject("all");
            final int loginDoneCode = dt.optInt("loginDoneCode", 0);
            preGlsToken = token;
            preGlsCbTime = System.currentTimeMillis();
            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(all != null ? all.optJSONObject("extra") : null)
                    .build();
            GLIdentifySdk.startIdentify(myCtx, data,
                    new GLIdentifyProfile.IdentifyResultCallBack() {
                        @Override
                        public void onResult(int ret, boolean pass) {
                            UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);
                            refreshJfStatus(new Callback() {
                                @Override
                                public void done(boolean success) {
                                    try {
                                        callback2Game("ntLogin");
                                        if (pass) {
                                            SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                        }
                                        JSONObject rebackData = new JSONObject();
                                        rebackData.putOpt("methodId", "fromAiDetect");
                                        rebackData.putOpt("src", "aiDetect4Login");
                                        rebackData.putOpt("ret", ret);
                                        rebackData.putOpt("pass", pass);
                                        rebackData.putOpt("loginDoneCode", loginDoneCode);
                                        SdkMgr.getInst().ntExtendFunc(rebackData.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies a payment with BusinessType.PAY and does not touch the shared token or time.
     * orderInfo and autoRegProduct are passed back with the result, through the two-argument
     * ntExtendFunc.
     */
    private void aiDetect4CheckOrder(final JSONObject dt, final OrderInfo orderInfo, final boolean autoRegProduct) {
        try {
            String token = dt.optString("token");
            String account = dt.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = dt.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = dt.optLong("timestamp");
            JSONObject all = dt.optJSONObject("all");
            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.PAY)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(all != null ? all.optJSONObject("extra") : null)
                    .build();
            GLIdentifySdk.startIdentify(myCtx, data,
                    new GLIdentifyProfile.IdentifyResultCallBack() {
                        @Override
                        public void onResult(int ret, boolean pass) {
                            UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);
                            refreshJfStatus(new Callback() {
                                @Override
                                public void done(boolean success) {
                                    try {
                                        callback2Game("ntCheckOrder");
                                        if (pass) {
                                            SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                        }
                                        JSONObject rebackData = new JSONObject();
                                        rebackData.putOpt("methodId", "fromAiDetect");
                                        rebackData.putOpt("src", "aiDetect4CheckOrder");
                                        rebackData.putOpt("ret", ret);
                                        rebackData.putOpt("pass", pass);
                                        rebackData.putOpt("autoRegProduct", autoRegProduct);
                                        SdkMgr.getInst().ntExtendFunc(rebackData.toString(), orderInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed generic identify request to the game as "startIdentifyFail" with the
     * message, posted on the UI thread, so myCtx must be an Activity here too.
     */
    private void aiDetect4ExtendFuncFail(final String errorMessage) {
        Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject();
                    jo.putOpt("methodId", "startIdentifyFail");
                    jo.putOpt("errorMessage", errorMessage);
                    extendFuncCall(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the generic identify request. The Base64 login JSON must hold a "dashen" object,
     * whose black_adult_sign becomes the token. Any exception, including bad JSON, goes to the
     * game through aiDetect4ExtendFuncFail with the exception message. On a result only
     * callback2Game runs, and no "fromAiDetect" message is sent.
     */
    private void aiDetect4ExtendFunc(final JSONObject dt) {
        try {
            String loginJsonB64 = dt.optString("loginJsonB64");
            if (TextUtils.isEmpty(loginJsonB64)) {
                aiDetect4ExtendFuncFail("loginJsonB64 invalid");
            } else {
                try {
                    // The decoded bytes use the platform default charset. If decoding fails, the
                    // original string is kept and parsed as JSON below.
                    loginJsonB64 = new String(Base64.decode(loginJsonB64, Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject loginJson = new JSONObject(loginJsonB64);
                String username = loginJson.optString("username", SdkMgr.getInst().getPropStr("FULL_UIN"));
                JSONObject dashen = loginJson.optJSONObject("dashen");
                if (dashen == null) {
                    aiDetect4ExtendFuncFail("no dashen object");
                } else {
                    String blackAdultSign = dashen.optString("black_adult_sign");
                    long timestamp = 0;
                    try {
                        // timestamp is read as a string, so a missing or non-numeric value gives
                        // 0.
                        timestamp = Long.parseLong(dashen.optString("timestamp", "0"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String appKey = SdkMgr.getInst().getPropStr("JF_GAMEID");
                    IdentifyData data = new IdentifyData.Builder()
                            .setToken(blackAdultSign)
                            .setAppKey(appKey)
                            .setBusinessType(BusinessType.LOGIN)
                            .setSource(Source.UNI_SDK)
                            .setAccount(username)
                            .setTimestamp(timestamp)
                            .setExt(dashen.optJSONObject("extra"))
                            .build();
                    GLIdentifySdk.startIdentify(myCtx, data,
                            new GLIdentifyProfile.IdentifyResultCallBack() {
                                @Override
                                public void onResult(int ret, boolean pass) {
                                    UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);
                                    // Only the time is updated, not preGlsToken, so this extends
                                    // the window for whichever token was recorded last.
                                    preGlsCbTime = System.currentTimeMillis();
                                    refreshJfStatus(new Callback() {
                                        @Override
                                        public void done(boolean success) {
                                            try {
                                                callback2Game("ntExtendFunc");
                                                if (pass) {
                                                    SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, 0);
                }
            }
        } catch (Exception e) {
            aiDetect4ExtendFuncFail(e.getMessage());
        }
    }

    /**
     * Returns null, as getLoginSession does, because login belongs to another channel.
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    /**
     * Returns "ngaidetect", which differs from the "aidetect" channel value that extendFunc
     * requires for startIdentify.
     */
    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
