package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.WXApi;

/**
 * The app's entry activity for WeChat's answers (wxapi.WXEntryActivity, WXPayEntryActivity): a
 * sign-in answer goes to the waiting login screen (WeixinAuthActivity) as a broadcast inside this
 * app, with its code.
 */
public class WeixinHandlerActivity extends Activity implements WXApi.Handler {
    public static final String ACTION = "com.netease.mpay.auth.WeixinAuthBroadCast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only relays WeChat's answer, so it closes right after handing the intent on.
        WXApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(WXApi.Resp resp) {
        // setPackage keeps the broadcast inside this app. The code goes with a failed answer too.
        sendBroadcast(new Intent(ACTION).setPackage(getPackageName())
                .putExtra(LoginFinisher.EXTRA_SUCCESS, resp.errCode == WXApi.ERR_OK).putExtra("code", resp.code));
    }
}
