/*
 * Singleton that guards calls into the Douyin link libraries behind availability checks. The
 * enabled flag, fixed when the instance is created, gates the CloudGame and GameRoleService
 * accessors, which return empty, zero or false when it is off. The OAuth and Doulink auth methods
 * instead check ChannelSupport.isDoulinkAvailable on every call. init must run before getConfig or
 * getDeviceInfo, because those read through the AccountDataManager it creates.
 */
package com.netease.mpay.bridge.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.doulink.DoulinkSDK;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.callback.ActionCallback;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.DeviceInfo;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.widget.PrefsHelper;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.netease_douyinlink.ttgame.CloudGame;
import com.netease.ntunisdk.netease_douyinlink.ttgame.Doulink;
import com.netease.ntunisdk.netease_douyinlink.ttgame.GameRoleService;

public class DouYinProxy {
    private volatile static DouYinProxy instance;

    private Activity activity;
    private String appId;
    private String appKey;
    private MpayConfig mpayConfig;
    private AccountDataManager sdkHelper;
    private boolean enabled = false;

    /**
     * Availability is sampled once here, and the singleton is never rebuilt, so later changes in
     * availability are not seen.
     */
    private DouYinProxy() {
        enabled = ChannelSupport.isDouyinLinkAvailable();
    }

    public static DouYinProxy getInst() {
        if (instance == null) {
            synchronized (DouYinProxy.class) {
                if (instance == null) {
                    instance = new DouYinProxy();
                }
            }
        }
        return instance;
    }

    public void clearDouYinAuthInfo() {
        if (!enabled) return;
        GameRoleService.getInst().clearDouYinAuthInfo();
    }

    public String getCloudRiskInfo() {
        if (!enabled) return "";
        String cloudRiskInfo = CloudGame.getInst().getCloudRiskInfo();
        // A null or empty risk string from the library becomes empty, so callers never receive
        // null.
        return !TextUtils.isEmpty(cloudRiskInfo) ? cloudRiskInfo : "";
    }

    public SdkConfig getConfig() {
        // sdkHelper is null until init has run, so calling this earlier throws
        // NullPointerException.
        return sdkHelper.getConfigStore().read();
    }

    public DeviceInfo getDeviceInfo() {
        return sdkHelper.getDeviceInfoStore().read();
    }

    public String getDouyinOpenId() {
        if (!enabled) return "";
        return CloudGame.getInst().getDouyinOpenId();
    }

    public String getGameUserId() {
        if (!enabled) return "";
        // Comes from the stored USERINFO_AID preference rather than the library; empty when
        // disabled or unset.
        return PrefsHelper.getString("USERINFO_AID", "");
    }

    public int getOsdkPkgType() {
        if (!enabled) return 0;
        return CloudGame.getInst().getOsdkPkgType();
    }

    public void handleOAuthResult(Context context, boolean isSuccess) {
        // Uses the Doulink availability check instead of the enabled flag, so it can run or be
        // skipped independently of the accessors above.
        if (!ChannelSupport.isDoulinkAvailable()) {
            Logger.log("DouYinProxy: handleOAuthResult: not enable");
            return;
        }
        Logger.log("DouYinProxy: handleOAuthResult: isSuccess=" + isSuccess);
        DoulinkSDK.handleOAuthResult(context, isSuccess);
    }

    /**
     * Each call overwrites the previous values and builds a fresh AccountDataManager for the given
     * appId.
     */
    public void init(Activity activity, String appId, String appKey, MpayConfig mpayConfig) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.mpayConfig = mpayConfig;
        this.sdkHelper = new AccountDataManager(activity, appId);
    }

    public boolean isCloud() {
        if (!enabled) return false;
        return CloudGame.getInst().isRunningCloud();
    }

    public boolean isEnable() {
        return enabled;
    }

    public void showOAuthAlert(Context context, String url, DoulinkSDK.OAuthCallback callback) {
        if (!ChannelSupport.isDoulinkAvailable()) {
            Logger.log("DouYinProxy: showOAuthAlert: not enable");
            return;
        }
        Logger.log("DouYinProxy: showOAuthAlert: url=" + url);
        // If the alert cannot be shown, the callback is still told of failure with an empty
        // string. When Doulink is unavailable, no callback is made at all.
        boolean isOk = DoulinkSDK.showOAuthAlert(context, url, callback);
        if (isOk) {
            Logger.log("DouYinProxy: showOAuthAlert: success");
        } else {
            Logger.log("DouYinProxy: showOAuthAlert: fail");
            callback.onResult(false, "");
        }
    }

    public void startDoulinkAuth(String oauthParam, final ActionCallback callback) {
        // Unlike showOAuthAlert, the unavailable case reports error -1 to the callback. Otherwise
        // Doulink's failure code and message, or its raw success string, are relayed unchanged.
        if (!ChannelSupport.isDoulinkAvailable()) {
            Logger.log("DouYinProxy: showOAuthAlert: not enable");
            callback.onError(-1, "not support");
            return;
        }
        Doulink.getInst().execute(oauthParam, new Doulink.DoulinkAuthCallback() {
            public void onFailure(int errCode, String message) {
                UniSdkUtils.d("DouYinProxy: ", "onFailure: code: " + errCode + ", msg: " + message);
                callback.onError(errCode, message);
            }

            public void onSuccess(String result) {
                UniSdkUtils.d("DouYinProxy: ", "onSuccess: rawResult: " + result);
                callback.onSuccess(result);
            }
        });
    }

}
