/*
 * Implements the GameBridge on top of registered plugin executors, one for login and one for pay,
 * and adds helpers for background login and a persisted new-user flag. Executors arrive through
 * registerExecutor, and the support checks and isEnable read them. getDeviceInfo builds its JSON
 * from the executors' synchronous "info" data. The plugin VERSION constant is read by reflection
 * and cached in a static field shared by all instances. init reports success with null data, and
 * execute does nothing and returns false.
 */
package com.netease.mpay.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.ActivityTracker;
import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.LoginHelper;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.UserExt;
import com.netease.mpay.auth.AccountLoginTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.ResultReporter;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginLoginBridge implements GameBridge {

    /**
     * Written by registerExecutor and read elsewhere without locking; volatile makes the latest
     * registration visible to other threads.
     */
    private volatile MPayPluginExecutor loginExecutor = null;
    private volatile MPayPluginExecutor payExecutor = null;
    private static int pluginVersion = -1;

    /**
     * A negative value means not yet read. A reflection failure stores 0, so a failed lookup is
     * not retried on later calls.
     */
    private int getPluginVersion() {
        if (pluginVersion >= 0) {
            return pluginVersion;
        }
        try {
            Class<?> clazz = Class.forName("com.netease.mpay.plugin.MPayPluginExecutor");
            Field field = clazz.getField("VERSION");
            pluginVersion = (int) field.get(clazz);
        } catch (Exception e) {
            Logger.logException(e);
            pluginVersion = 0;
        }
        return pluginVersion;
    }

    /**
     * Returns null unless the plugin VERSION is at least 2. The login executor's info is
     * preferred, and the pay executor is asked only when that is empty. An unparseable string is
     * logged and yields null.
     */
    private JSONObject getPluginInfo() {
        if (getPluginVersion() < 2) {
            return null;
        }
        String info = null;
        if (loginExecutor != null) {
            info = loginExecutor.getExtraDataSync("info");
        }
        if (TextUtils.isEmpty(info) && payExecutor != null) {
            info = payExecutor.getExtraDataSync("info");
        }
        if (!TextUtils.isEmpty(info)) {
            try {
                return new JSONObject(info);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        return null;
    }

    /**
     * Shares the isNewUser key in mpay_login_memo with isNewUser below. An absent key reads as
     * true, so a user counts as new until this has run.
     */
    public void markNotNewUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mpay_login_memo", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isNewUser", false).apply();
        Logger.log("mpay-cloudNow set is not new user");
    }

    @Override
    public void init(Context context, ResponseCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Executors whose action is neither LOGIN nor PAY are ignored. A later executor for the same
     * action replaces the earlier one.
     */
    public void registerExecutor(MPayPluginExecutor executor) {
        if (executor.getAction() == Action.LOGIN) {
            loginExecutor = executor;
        } else if (executor.getAction() == Action.PAY) {
            payExecutor = executor;
        }
    }

    public void login(String historyID, String historyPassword, String historySid, String historyType,
                      final String historyWeakValidateInfo, final Context context,
                      final String gameId, final String gameVersion,
                      final MpayConfig mayConfig, final BackgroundAuthenticationCallback backgroundAuthenticationCallback) {
        // Without a callback the outcome cannot be delivered, so the failure is reported through
        // ResultReporter and ErrorNotifier before any login work starts.
        if (backgroundAuthenticationCallback == null) {
            ResultReporter.report(context, gameId, (Integer) null, "fail");
            ErrorNotifier.notifyError(10);
            return;
        }
        // context is cast to Activity, so a non-Activity context throws ClassCastException here.
        // The login task starts only once ActivityTracker signals readiness. Its listener turns
        // errors into onLoginFail with the error text, and success into a UserExt built from the
        // channel and user info.
        ActivityTracker.getInstance().runWhenReady((Activity) context, gameId, gameVersion, mayConfig, new ActivityTracker.LoginCallback() {
            @Override
            public void onReady() {
                new AccountLoginTask((Activity) context,
                        gameId, gameVersion, new LoginFlow.LoginParams(), historyID, historyPassword, historySid,
                        historyType, historyWeakValidateInfo, true, new LoginFlow.LoginListener() {

                    @Override
                    public void onError(RequestCallback.LoginError loginError, String errText) {
                        backgroundAuthenticationCallback.onLoginFail(errText);
                    }

                    @Override
                    public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                        UserExt user = new UserExt(loginChannel, userInfo);
                        backgroundAuthenticationCallback.onLoginSuccess(user);
                    }
                }).execute();
            }
        }, null, null, new LoginHelper.BackgroundCallbackAdapter(backgroundAuthenticationCallback));
    }

    @Override
    public boolean isEnable() {
        return isLoginSupported() || isPaySupported();
    }

    @Override
    public boolean execute(Context context, int action, JSONObject params, ResponseCallback callback) {
        return false;
    }

    @Override
    public String getDeviceInfo() {
        return buildExtraInfo();
    }

    public boolean isNewUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mpay_login_memo", Context.MODE_PRIVATE);
        Logger.log("mpay-cloudGet isNewUser value:" + sharedPreferences.getBoolean("isNewUser", true));
        return sharedPreferences.getBoolean("isNewUser", true);
    }

    public MPayPluginExecutor getLoginExecutor() {
        return loginExecutor;
    }

    public MPayPluginExecutor getPayExecutor() {
        return payExecutor;
    }

    public boolean isLoginSupported() {
        return getLoginExecutor() != null && getLoginExecutor().isSupport();
    }

    public boolean isPaySupported() {
        return getPayExecutor() != null && getPayExecutor().isSupport();
    }

    /**
     * Any Throwable while loading the class, including class-not-found, counts as absent.
     */
    public boolean isPluginCallbackExist() {
        boolean result;
        try {
            Class.forName("com.netease.mpay.plugin.Callback");
            result = true;
        } catch (Throwable e) {
            result = false;
        }
        Logger.log("mpay-cloud,isPluginCallbackExist:" + result);
        return result;
    }

    /**
     * The result is always a JSON object. When plugin info is unavailable, putting null leaves the
     * extra key out, giving {}.
     */
    public String buildExtraInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("extra", getPluginInfo());
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return object.toString();
    }

}
