/*
 * Gets a Douyin authorization code for a caller without logging in. onCreate makes sure the game
 * SDK is initialised, then asks its Aweme service to authorize. The code, or an error, is handed
 * to the callback held in GetCredentialsData, and the activity is then finished. Every failure
 * path (init failure, a cancelled or error response, or a return of 1 from authorize) reports
 * UNKNOWN_ERR.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.netease.mpay.GetCredentialsErrCode;
import com.netease.mpay.Logger;
import com.netease.mpay.GlobalConfig;
import com.netease.mpay.intent.GetCredentialsData;
import com.netease.mpay.intent.IntentData;

import java.util.HashMap;

/**
 * 抖音获取凭证Activity
 */
public class DouYinGetCredentialsActivity extends ExtendedLoginActivity {

    public DouYinGetCredentialsActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return parseLoginData(intent);
    }

    /**
     * Returns GetCredentialsData because finishWithError and finishWithCode cast intentData to
     * that type to reach its callback.
     */
    protected GetCredentialsData parseLoginData(Intent intent) {
        return new GetCredentialsData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSdk();

    }

    /**
     * The callback is told first and the activity is finished after, so the result is delivered
     * before the screen closes.
     */
    private void finishWithError(GetCredentialsErrCode error) {
        ((GetCredentialsData) intentData).callback.onFail(error);
        activity.finish();
    }

    private void finishWithCode(String authCode) {
        // The result map holds a single entry under the key code, for example {code=abc}.
        HashMap<String, String> credentialsResult = new HashMap<>();
        credentialsResult.put("code", authCode);
        ((GetCredentialsData) intentData).callback.onSuccess(credentialsResult);
        activity.finish();
    }

    private void initSdk() {
        // When the SDK is already initialised, authorize runs directly from onCreate. Otherwise it
        // runs from the init success callback.
        if (GBCommonSDK.isInited()) {
            authorize();
            return;
        }

        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onFailed(int code, String msg) {
                Logger.log("DouYinGetCredentials2Activity: init failed, code: " + code + ", msg: " + msg);
                failWithUnknownError();
            }

            @Override
            public void onSuccess() {
                authorize();
            }
        });

    }

    /**
     * 授权接口
     */
    private void authorize() {
        String permission = "user_info";

        if (GlobalConfig.debugEnabled) {
            //调试模式下需要申请额外的测试权限
            permission += ",trial.whitelist";
        }

        // Debug mode turns the permission string into "user_info,trial.whitelist". The callback
        // below receives the response later.
        int code = ((IAwemeService) GBCommonSDK.getService(IAwemeService.class)).authorize(
                activity,
                permission,
                new AwemeAuthCallback() {
                    @Override
                    public void onResponse(AuthResponse authResponse) {
                        Logger.log("DouYinGetCredentials2Activity: authorize response: " + authResponse);

                        // Success needs both the success flag and a non-empty code; a success with
                        // an empty code falls through to failure.
                        if (authResponse.isSuccess() && !TextUtils.isEmpty(authResponse.authCode)) {
                            Logger.log("DouYinGetCredentials2Activity: authorize success");
                            finishWithCode(authResponse.authCode);
                            return;
                        } else if (authResponse.isCancel()) {
                            Logger.log("DouYinGetCredentials2Activity: authorize cancel");
                        } else {
                            Logger.log("DouYinGetCredentials2Activity: authorize error");
                        }

                        failWithUnknownError();
                    }
                }
        );

        // A return value of 1 is treated as failure here. Any other value leaves the outcome to
        // the callback.
        if (code == 1) {
            Logger.log("DouYinGetCredentials2Activity: authorize failed");
            failWithUnknownError();
        }
    }

    private void failWithUnknownError() {
        finishWithError(GetCredentialsErrCode.UNKNOWN_ERR);
    }
}
