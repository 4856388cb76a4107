package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.GetCredentialsCallback;

/**
 * What the Alipay sign-in screen (AlipayVerify2Activity) is opened with: the game and the callback
 * that gets the credential, as for any screen that only fetches a credential.
 */
public class AlipayVerifyIntent extends GetCredentialsData {
    public AlipayVerifyIntent(CommonData common, GetCredentialsCallback callback) {
        super(common, callback);
    }

    /**
     * Reads back what GetCredentialsData wrote; the callback is found by the id the intent
     * carries.
     */
    public AlipayVerifyIntent(Intent intent) {
        super(intent);
    }
}
