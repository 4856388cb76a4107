package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.sdk.YXApi;

/**
 * The app's entry activity for YiXin's answers (yxapi.YXEntryActivity): a sign-in answer goes to
 * the waiting login screen (YiXinAuthActivity) as a broadcast inside this app, with its code.
 */
public class YiXinHandlerActivity extends Activity implements YXApi.Handler {
    public static final String ACTION = "com.netease.mpay.auth.YiXinAuthBroadCast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only relays YiXin's answer, so it closes right after handing the intent on.
        YXApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(YXApi.Resp resp) {
        // setPackage keeps the broadcast inside this app. The code goes with a failed answer too.
        sendBroadcast(new Intent(ACTION).setPackage(getPackageName())
                .putExtra(LoginFinisher.EXTRA_SUCCESS, resp.errCode == YXApi.ERR_OK).putExtra("code", resp.code));
    }
}
