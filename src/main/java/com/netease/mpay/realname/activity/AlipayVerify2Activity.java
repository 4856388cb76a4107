package com.netease.mpay.realname.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.GetCredentialsErrCode;
import com.netease.mpay.intent.AlipayVerifyIntent;
import com.netease.mpay.intent.IntentData;

import java.util.Collections;

import alipay.AlipayAuthApp;

/**
 * Signs the user in with the Alipay app (for the platform id of the app's config) and hands the
 * auth code ("code") to the caller's callback; a cancel is USER_CANCEL.
 */
public class AlipayVerify2Activity extends AbstractIntentActivity {

    public AlipayVerify2Activity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new AlipayVerifyIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final AlipayVerifyIntent data = (AlipayVerifyIntent) intentData;
        // The platform value must be a String, or the cast throws ClassCastException.
        AlipayAuthApp.auth(activity, (String) ChannelSupport.getPlatformValue(activity, 20001), new AlipayAuthApp.Callback() {
            @Override
            public void onAuthCode(String code) {
                // The screen finishes before the caller hears the answer, on both paths.
                activity.finish();
                // The caller gets an immutable map with the single key "code".
                data.callback.onSuccess(Collections.singletonMap("code", code));
            }

            @Override
            public void onCancel() {
                activity.finish();
                data.callback.onFail(GetCredentialsErrCode.USER_CANCEL);
            }
        });
    }
}
