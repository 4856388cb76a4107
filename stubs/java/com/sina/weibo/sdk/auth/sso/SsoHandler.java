// Stand-in for the sign-in part of Weibo's SDK. The served SDK (io.github.sinaweibosdk:core, in
// the pom for its Oauth2AccessToken and WbAuthListener) hands a sign-in only to a Weibo app that
// carries Weibo's own certificate, which no app here has; this sends the request to the installed
// app (com.sina.weibo) for a result and reads its answer into the served Oauth2AccessToken.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class SsoHandler {
    public static final String APP = "com.sina.weibo";
    public static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private final String appKey;
    private WbAuthListener listener;

    public SsoHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "weibo app not installed", ""));
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            listener.onError(new UiError(-1, "no app key", ""));
            return;
        }
        activity.startActivityForResult(new Intent("com.sina.weibo.SSO").setPackage(APP).putExtra("appKey", appKey)
                .putExtra("packagename", activity.getPackageName()), REQUEST_CODE);
    }

    /** The app's answer: a token in the result's extras, or a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel();
            return;
        }
        listener.onComplete(Oauth2AccessToken.parseAccessToken(data.getExtras()));
    }
}
