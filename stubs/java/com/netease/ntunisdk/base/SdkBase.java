// Stand-in for the game-SDK framework (host of the plug-ins): the base of every plug-in. It keeps
// the props and features, reports results to the game through the manager (SdkMgr), and leaves
// each lifecycle call empty for a plug-in to override.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    protected Context myCtx;
    // Read by reflection (ntunisdk.utils): keep these names.
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private final Map<String, String> props = new HashMap<>();

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public void login() {
    }

    public void logout() {
    }

    public void upLoadUserInfo() {
    }

    public void openManager() {
    }

    public String getLoginSession() {
        return "";
    }

    public String getLoginUid() {
        return "";
    }

    public void checkOrder(OrderInfo orderInfo) {
    }

    public void share(ShareInfo shareInfo) {
    }

    /** The channel name when this plug-in takes the share, "" when it does not. */
    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public boolean hasPlatform(String platform) {
        return false;
    }

    public void setDebugMode(boolean debug) {
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... objects) {
        extendFunc(json);
    }

    public void sdkOnCreate(Bundle savedInstanceState) {
    }

    public void sdkOnResume() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Takes this plug-in's own keys from the channel config. */
    protected void doSepcialConfigVal(JSONObject config) {
    }

    protected void doConfigVal(JSONObject config, String key) {
        if (config != null && config.has(key)) {
            setPropStr(key, config.optString(key));
        }
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    /** A plug-in's own prop, else the manager's. */
    public String getPropStr(String key) {
        String value = props.get(key);
        SdkMgr mgr = SdkMgr.getInst();
        return value == null && mgr != this ? mgr.getPropStr(key) : value;
    }

    public String getPropStr(String key, String def) {
        String value = getPropStr(key);
        return value == null ? def : value;
    }

    public int getPropInt(String key, int def) {
        try {
            return Integer.parseInt(getPropStr(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Features are props of 1 or 0, so setFeature and setPropInt name the same thing. */
    public void setFeature(String key, boolean on) {
        setPropInt(key, on ? 1 : 0);
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void setLoginListener(OnLoginDoneListener listener, int callerThread) {
        mgr().loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener, int callerThread) {
        mgr().logoutListener = listener;
    }

    public void loginDone(int code) {
        OnLoginDoneListener listener = mgr().loginListener;
        if (listener != null) {
            listener.loginDone(code);
        }
    }

    public void logoutDone(int code) {
        OnLogoutDoneListener listener = mgr().logoutListener;
        if (listener != null) {
            listener.logoutDone(code);
        }
    }

    public void shareFinished(boolean success) {
        SdkMgr mgr = SdkMgr.getInst();
        if (mgr.shareListener != null) {
            mgr.shareListener.onShareFinished(success);
        }
    }

    public void extendFuncCall(String json) {
        SdkMgr mgr = SdkMgr.getInst();
        if (mgr.extendFuncListener != null) {
            mgr.extendFuncListener.onExtendFuncCall(json);
        }
    }

    /** Hands the JSON to every loaded plug-in, through the manager. */
    public void ntExtendFunc(String json) {
        SdkMgr.getInst().ntExtendFunc(json);
    }

    private static SdkBase mgr() {
        return SdkMgr.getInst();
    }

    public void saveClientLog(Object ref, String json) {
        UniSdkUtils.i("UniSDK clientLog", json);
    }
}
