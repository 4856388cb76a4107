/*
 * Implements the "extend" channel, flagged as a secondary channel without payment and with a stub
 * login. Its real work is passing extension calls and lifecycle events to ExtendFuncManager. init
 * connects ExtendFuncManager, the hotspot receiver and NetworkCardInfo to this instance. Resume,
 * restart, activity-result and create events go to ExtendStartupRecord, ExtendFuncManager and
 * ModulesManager. Both extendFunc overloads filter requests by channel and pass them on by
 * methodId.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.extend.ExtendFuncManager;
import com.netease.ntunisdk.extend.HotspotInfo;
import com.netease.ntunisdk.extend.NetworkCardInfo;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.ntunisdk.modules.base.utils.LogModule;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkExtend extends SdkBase {

    private final static String TAG = "SdkExtend";

    private static final String CHANNEL = "extend";
    private static final String SDK_VERSION = "1.2.4";

    public SdkExtend(Context context) {
        super(context);

        setPropInt("INNER_MODE_SECOND_CHANNEL",1);
        setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        setFeature("FEATURE_HAS_SHARE", true);
        UniSdkUtils.d(TAG, "init...");
        // ExtendFuncManager and NetworkCardInfo each receive this instance, and the hotspot
        // receiver is registered on myCtx.
        ExtendFuncManager.getInstance().init(this);
        HotspotInfo.getInstance().registerReceiver(myCtx);
        NetworkCardInfo.getInstance().setSdkExtend(this);
        // Reports success right after this setup, whatever state the helpers are in.
        listener.finishInit(0);
    }

    @Override
    public void login() {
        // Stub login: it stores a fixed uid and session, sets LOGIN_STAT to 1 and reports success
        // without any network call.
        setPropStr("UIN", "SdkExtendUid");
        setPropStr("SESSION", "SdkExtendSession");
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
    }

    @Override
    public String getLoginSession() {
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void logout() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    /**
     * Empty body: no request is sent and no result is reported.
     */
    @Override
    public void share(final ShareInfo shareInfo) {

    }

    @Override
    public void sdkOnResume() {
        // The startup record is rewritten before the manager handles the resume.
        ExtendStartupRecord.rewrite();
        ExtendFuncManager.getInstance().onResume(this, myCtx);
    }

    @Override
    public void sdkOnRestart() {
        ExtendStartupRecord.onRestart();
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo) {
        // Share channel code 308 is claimed by this channel; any other code returns an empty
        // string.
        if (shareInfo.getShareChannel() == 308) {
            return getChannel();
        }
        return "";
    }

    // 继承自SdkBase的扩展接口，主要做一些自定义接口接入使用。
    public void extendFunc(String args) {
        UniSdkUtils.i(TAG, "extendFunc: " + args);
        JSONObject data;
        String channel = "";
        try {
            data= new JSONObject(args);
            // optString returns an empty string when methodId is absent, and that empty value is
            // still passed to the manager.
            String methodId = data.optString("methodId");
            channel = data.optString("channel");
            // Requests for another channel are dropped; a missing channel is accepted.
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }
            ExtendFuncManager.getInstance().extendFunc(methodId, data, this, myCtx);
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
            // The reply only happens when a JSONException comes after the channel was read, which
            // means from the manager call; invalid JSON in args fails before that and gets no
            // reply. The request is parsed again so the reply repeats it with the UNKNOWN_ERROR
            // code and description.
            if(!TextUtils.isEmpty(channel)) {
                try {
                    data = new JSONObject(args);
                    data.put("respCode", ExtendCode.UNKNOWN_ERROR.getCode());
                    data.put("respMsg", ExtendCode.UNKNOWN_ERROR.getDescribe());
                    extendFuncCall(data.toString());
                } catch (JSONException jsonException) {
                    UniSdkUtils.d(TAG, "Exception: " + jsonException.getMessage());
                }
            }
        }
    }

    @Override
    public void extendFunc(String args, Object... objects) {
        UniSdkUtils.i(TAG, "extendFunc: " + args + ", " + Arrays.toString(objects));
        JSONObject data;
        String channel = "";
        try {
            data= new JSONObject(args);
            String methodId = data.optString("methodId");
            channel = data.optString("channel");
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }
            // Same as the single-argument form, except the extra objects are passed on to the
            // manager.
            ExtendFuncManager.getInstance().extendFunc(methodId, data, this, myCtx, objects);
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
            if(!TextUtils.isEmpty(channel)) {
                try {
                    data = new JSONObject(args);
                    data.put("respCode", ExtendCode.UNKNOWN_ERROR.getCode());
                    data.put("respMsg", ExtendCode.UNKNOWN_ERROR.getDescribe());
                    extendFuncCall(data.toString());
                } catch (JSONException jsonException) {
                    UniSdkUtils.d(TAG, "Exception: " + jsonException.getMessage());
                }
            }
        }
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded along with this instance and the context.
        ExtendFuncManager.getInstance().onActivityResult(requestCode, resultCode, data, this, myCtx);
    }

    @Override
    public void sdkOnCreate(Bundle savedInstanceState) {
        //对UniSDK进行一些相关设置
        ModulesManager.getInst().init(myCtx);
        // ModulesManager gets the context in init before onCreate receives the saved state.
        ModulesManager.getInst().onCreate(savedInstanceState);
        // Module debug logging is switched on every time, whatever the build.
        LogModule.isDebug = true;
    }
}
