package com.netease.example;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.User;
import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.ResultReporter;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

/**
 * The game's and the host's calls of the login-and-pay part, as the example's command
 * {"mpay": call, ...}:
 * "init" (gameId, gameVersion, appKey, loginChannel, serverMode; the server is the prop
 * MPAY_SERVER), "registerExecutor" (action LOGIN|PAY, support, info: what the host's executor
 * answers), "isEnable", "isNewUser", "markNotNewUser", "deviceInfo", "bridgeLogin" (id, password,
 * sid, type, weak; "callback":false hands no callback), "login" (mode: LOGIN, SWITCH_ACCOUNT ...: the
 * login screen), "cloudGame" (className).
 */
class MpayGame {
    private final Example example;
    private String gameId;
    private String gameVersion;

    MpayGame(Example example) {
        this.example = example;
    }

    void command(JSONObject cmd) {
        String call = cmd.optString("mpay");
        Activity game = example.top();
        PluginLoginBridge bridge = MpayApi.getPluginLoginBridge();
        if ("init".equals(call)) {
            gameId = cmd.optString("gameId");
            gameVersion = cmd.optString("gameVersion");
            MpayConfig config = new MpayConfig();
            config.appKey = cmd.optString("appKey", null);
            config.loginChannel = cmd.optInt("loginChannel");
            config.serverMode = cmd.optInt("serverMode");
            MpayApi.init(game, gameId, gameVersion, config);
            MpayApi.setServerAddress(SdkMgr.getInst().getPropStr("MPAY_SERVER"));
            bridge.init(game, null);
        } else if ("registerExecutor".equals(call)) {
            bridge.registerExecutor(executor(Action.valueOf(cmd.optString("action")),
                    cmd.optBoolean("support", true), cmd.optString("info", null)));
        } else if ("isEnable".equals(call)) {
            example.reply("isEnable " + bridge.isEnable());
        } else if ("isNewUser".equals(call)) {
            example.reply("isNewUser " + bridge.isNewUser(game));
        } else if ("markNotNewUser".equals(call)) {
            bridge.markNotNewUser(game);
        } else if ("deviceInfo".equals(call)) {
            example.reply("deviceInfo " + bridge.getDeviceInfo());
        } else if ("bridgeLogin".equals(call)) {
            BackgroundAuthenticationCallback callback = !cmd.optBoolean("callback", true) ? null
                    : new BackgroundAuthenticationCallback() {
                @Override
                public void onLoginSuccess(User user) {
                    example.reply("onLoginSuccess " + user);
                }

                @Override
                public void onLoginFail(String message) {
                    example.reply("onLoginFail " + message);
                }
            };
            bridge.login(cmd.optString("id"), cmd.optString("password"), cmd.optString("sid"),
                    cmd.optString("type"), cmd.optString("weak"), game, gameId, gameVersion, null, callback);
            if (callback == null) {
                System.out.println("[mpay] report " + ResultReporter.getLastReport() + ", error " + ErrorNotifier.getLastError());
            }
        } else if ("login".equals(call)) {
            MpayApi.login(game, LoginIntentData.Mode.valueOf(cmd.optString("mode", "LOGIN")), authentication());
        } else if ("cloudGame".equals(call)) {
            CloudGameBridge cloud = MpayApi.getCloudGameBridge(cmd.optString("className", null));
            example.reply("cloudGame " + cloud.getKey() + " enabled " + cloud.isEnable());
        }
    }

    /** The game's callback of the login screen: each call printed as [game]. */
    private AuthenticationCallback authentication() {
        return new AuthenticationCallback() {
            @Override
            public void onLoginSuccess(User user) {
                example.reply("onLoginSuccess " + user);
            }

            @Override
            public void onLoginFailed(int code, String message, LoginData loginData) {
                example.reply("onLoginFailed " + code + " " + message);
            }

            @Override
            public void onGuestBindSuccess(User user) {
                example.reply("onGuestBindSuccess " + user);
            }

            @Override
            public void onLogout(String username, boolean shouldLetUserKnow) {
                example.reply("onLogout " + username);
            }

            @Override
            public void onCheckResult(boolean released, boolean checkKeep) {
                example.reply("onCheckResult " + released + " " + checkKeep);
            }

            @Override
            public void onAASLeftTime(boolean realNameRegistered, long leftTime) {
                example.reply("onAASLeftTime " + leftTime);
            }

            @Override
            public void onReachAASTimeout() {
                example.reply("onReachAASTimeout");
            }

            @Override
            public void onDialogFinish() {
                example.reply("onDialogFinish");
            }

            @Override
            public void onRealNameVerified() {
                example.reply("onRealNameVerified");
            }
        };
    }

    /** The host's executor: what it serves, whether the device supports it, its extra data. */
    private static MPayPluginExecutor executor(final Action action, final boolean support, final String info) {
        return new MPayPluginExecutor() {
            @Override
            public Action getAction() {
                return action;
            }

            @Override
            public boolean isSupport() {
                return support;
            }

            @Override
            public String getExtraDataSync(String key) {
                return "info".equals(key) ? info : null;
            }
        };
    }
}
