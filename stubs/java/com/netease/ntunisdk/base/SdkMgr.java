// Stand-in for the game-SDK framework (host of the plug-ins): the manager, itself an SdkBase.
// It holds the game's props, loads the plug-ins, fans ntExtendFunc out to each of them, routes
// shares by specialShareChannel and hands results to the game's listeners.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SdkMgr extends SdkBase {
    private static SdkMgr inst;
    private final List<SdkBase> sdks = new ArrayList<>();
    OnExtendFuncListener extendFuncListener;
    OnShareListener shareListener;

    private SdkMgr(Context context) {
        super(context);
    }

    public static synchronized SdkMgr getInst() {
        if (inst == null) {
            inst = new SdkMgr(null);
        }
        return inst;
    }

    /** A new manager for the game's activity; the props and plug-ins of an earlier one are gone. */
    public static synchronized SdkMgr init(Context context) {
        inst = new SdkMgr(context);
        return inst;
    }

    public static String getBaseVersion() {
        return "1.9.0";
    }

    /** Loads a plug-in: it gets the debug mode and takes its keys from the props as config. */
    public void loadSdk(SdkBase sdk, JSONObject config) {
        sdks.add(sdk);
        sdk.setDebugMode(getPropInt("DEBUG_MODE", 0) == 1);
        sdk.doSepcialConfigVal(config);
    }

    public List<SdkBase> getSdks() {
        return sdks;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    @Override
    public void ntExtendFunc(String json) {
        ntExtendFunc(json, new Object[0]);
    }

    public void ntExtendFunc(String json, Object... objects) {
        UniSdkUtils.i("UniSDK SdkMgr", "ntExtendFunc: " + json);
        try {
            JSONObject call = new JSONObject(json);
            // A login plug-in's end: the login the game waits for is done with the plug-in's code.
            if ("loginPluginCallback".equals(call.optString("methodId"))) {
                loginDone(call.optInt("loginDoneCode"));
            }
        } catch (JSONException e) {
            UniSdkUtils.e("UniSDK SdkMgr", "ntExtendFunc: " + e);
        }
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            send(sdk, json, objects);
        }
    }

    private static void send(SdkBase sdk, String json, Object... objects) {
        if (objects == null || objects.length == 0) {
            sdk.extendFunc(json);
        } else {
            sdk.extendFunc(json, objects);
        }
    }

    @Override
    public void extendFunc(String json) {
        extendFunc(json, new Object[0]);
    }

    /** The game's command: to the plug-in its "channel" names, or to every plug-in without one. */
    @Override
    public void extendFunc(String json, Object... objects) {
        String channel = "";
        try {
            channel = new JSONObject(json).optString("channel");
        } catch (JSONException e) {
            UniSdkUtils.e("UniSDK SdkMgr", "extendFunc: " + e);
        }
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            if (TextUtils.isEmpty(channel) || channel.equals(sdk.getChannel())) {
                send(sdk, json, objects);
            }
        }
    }

    @Override
    public void share(ShareInfo shareInfo) {
        for (SdkBase sdk : sdks) {
            if (!TextUtils.isEmpty(sdk.specialShareChannel(shareInfo))) {
                sdk.share(shareInfo);
                return;
            }
        }
        shareFinished(false);
    }

    /** Whether any plug-in has the platform. */
    @Override
    public boolean hasPlatform(String platform) {
        for (SdkBase sdk : sdks) {
            if (sdk.hasPlatform(platform)) {
                return true;
            }
        }
        return false;
    }

    /** The game's activity lifecycle, handed to every plug-in. */
    @Override
    public void sdkOnCreate(Bundle savedInstanceState) {
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            sdk.sdkOnCreate(savedInstanceState);
        }
    }

    @Override
    public void sdkOnResume() {
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            sdk.sdkOnResume();
        }
    }

    @Override
    public void sdkOnRestart() {
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            sdk.sdkOnRestart();
        }
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkBase sdk : new ArrayList<>(sdks)) {
            sdk.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init(OnFinishInitListener listener) {
        listener.finishInit(0);
    }

    @Override
    public String getChannel() {
        return getPropStr("LOGIN_CHANNEL", "netease");
    }

    public String getAppChannel() {
        return getPropStr("APP_CHANNEL", getChannel());
    }

    @Override
    public String getSDKVersion() {
        return getBaseVersion();
    }

    @Override
    protected String getUniSDKVersion() {
        return getBaseVersion();
    }
}
