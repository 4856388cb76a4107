package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * The app's entry activity for the video app's answers: a sign-in answer goes to the waiting
 * login screen (DouYinAuthActivity) as a broadcast inside this app, with its code.
 */
public class DouYinHandlerActivity extends Activity implements IApiEventHandler {
    /**
     * The waiting login screen must listen for this same action string.
     */
    public static final String ACTION = "com.netease.mpay.auth.DouYinAuthBroadCast";

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only sign-in answers are forwarded; other answers and all requests are dropped.
        if (resp instanceof Authorization.Response) {
            // setPackage keeps the broadcast inside this app. The success flag shares its key with
            // LoginFinisher.
            sendBroadcast(new Intent(ACTION).setPackage(getPackageName())
                    .putExtra(LoginFinisher.EXTRA_SUCCESS, resp.isSuccess())
                    .putExtra("code", ((Authorization.Response) resp).authCode));
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
