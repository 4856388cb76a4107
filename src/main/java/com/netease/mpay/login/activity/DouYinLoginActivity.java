/*
 * Runs a full Douyin login. onCreate initialises the game SDK if needed and requests Douyin
 * authorization. On receiving a code it runs a Douyin login task, whose success is returned
 * through the intent's LoginData. Failures go through handleLoginError, which delivers a
 * migrate-channel result for ERR_CODE_MIGRATE_CHANNEL and a plain login-fail result otherwise,
 * optionally showing a message first. Each authorize attempt is marked with EventTracker and
 * ErrorNotifier at its start and again at its outcome.
 */
package com.netease.mpay.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.GlobalConfig;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.intent.LoginFailResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.MigrateChannelResult;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.auth.DouyinLoginTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.EventTracker;

/**
 * 抖音登录Activity
 */
public class DouYinLoginActivity extends ExtendedLoginActivity {

    public DouYinLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return parseLoginData(intent);
    }

    protected LoginData parseLoginData(Intent intent) {
        return new LoginData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAndAuthorize();
    }

    /**
     * Static, so it runs without an instance. It returns quietly when Douyin is not installed and
     * otherwise forwards the context to GBCommonSDK.onCreate.
     */
    public static void initDouYinSdk(Context context) {
        if (!ChannelSupport.DouyinSupport.isDouyinInstalled(context)) {
            Log.d("MpayDebug", "DouYinLogin2Activity: sdk not installed");
            return;
        }

        GBCommonSDK.onCreate(context);
    }

    /**
     * showDialog only adds a fixed string-resource message. Which result is delivered depends on
     * error alone.
     */
    private void handleLoginError(RequestCallback.LoginError error, boolean showDialog) {
        if (showDialog) {
            getErrorNotifier().show(PluginHolder.getString(activity, R.string.netease_mpay__network_err_no_perr_certificate));
        }

        if (error == RequestCallback.LoginError.ERR_CODE_MIGRATE_CHANNEL) {
            new MigrateChannelResult().deliver(activity);
        } else {
            new LoginFailResult().deliver(activity);
        }
    }

    private void loginWithCode(final String authCode) {
        new DouyinLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(), ((LoginData) intentData).getExtraParams(), new LoginFlow.LoginListener() {
            @Override
            public void onLoginSuccess(String serverId, UserInfoResponse userInfoResponse) {
                Logger.log("APIAuthLoginActivity : login success");
                ((LoginData) intentData).returnResult(activity, new LoginResult(serverId, userInfoResponse));
            }

            @Override
            public void onError(RequestCallback.LoginError error, String errStr) {
                // Migrate-channel errors show no text. All other errors show errStr here, which is
                // why handleLoginError is called with false, avoiding a second message.
                if (error != RequestCallback.LoginError.ERR_CODE_MIGRATE_CHANNEL) {
                    getErrorNotifier().show(errStr);
                }
                handleLoginError(error, false);
            }
        })
                .setAuthCode(authCode)
                .execute();
    }

    /**
     * Failures before the login task starts come through here as ERR_DEFAULT, so they deliver
     * LoginFailResult.
     */
    private void failLogin(boolean showDialog) {
        handleLoginError(RequestCallback.LoginError.ERR_DEFAULT, showDialog);
    }

    private void initAndAuthorize() {
        if (GBCommonSDK.isInited()) {
            authorizeDouYin();
            return;
        }

        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onFailed(int code, String msg) {
                Logger.log("DouYinLogin2Activity: init failed, code: " + code + ", msg: " + msg);
                // A failed init shows the dialog, unlike a cancelled or refused authorization
                // response.
                failLogin(true);
            }

            @Override
            public void onSuccess() {
                authorizeDouYin();
            }
        });
    }

    private void authorizeDouYin() {
        String permission = "user_info";

        if (GlobalConfig.debugEnabled) {
            //调试模式下需要申请额外的测试权限
            permission += ",trial.whitelist";
        }

        // Marked just before authorize so the success or fail reports below pair with this start.
        EventTracker.trackAuthStart(activity, EventTracker.Page.DOUYIN);
        ErrorNotifier.markStart();

        int code = ((IAwemeService) GBCommonSDK.getService(IAwemeService.class)).authorize(
                activity,
                permission,
                new AwemeAuthCallback() {
                    @Override
                    public void onResponse(AuthResponse authResponse) {
                        Logger.log("DouYinLogin2Activity: authorize response: " + authResponse);

                        if (authResponse.isSuccess() && !TextUtils.isEmpty(authResponse.authCode)) {
                            Logger.log("DouYinLogin2Activity: authorize success");
                            EventTracker.trackAuthResult(activity, EventTracker.Page.DOUYIN, "success");
                            // Success reports (0, 0); both failure paths below report (1, 0).
                            ErrorNotifier.report(0, 0);
                            loginWithCode(authResponse.authCode);
                            return;
                        } else if (authResponse.isCancel()) {
                            Logger.log("DouYinLogin2Activity: authorize cancel");
                        } else {
                            Logger.log("DouYinLogin2Activity: authorize error");
                        }

                        EventTracker.trackAuthResult(activity, EventTracker.Page.DOUYIN, "fail");
                        ErrorNotifier.report(1, 0);
                        // A cancelled or failed response ends without a dialog.
                        failLogin(false);
                    }
                }
        );

        // A return of 1 from authorize counts as failure and shows the dialog. Other values leave
        // the outcome to the callback.
        if (code == 1) {
            Logger.log("DouYinLogin2Activity: authorize failed");
            EventTracker.trackAuthResult(activity, EventTracker.Page.DOUYIN, "fail");
            ErrorNotifier.report(1, 0);
            failLogin(true);
        }
    }

}
