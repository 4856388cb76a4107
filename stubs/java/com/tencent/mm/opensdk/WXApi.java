// Stand-in for WeChat's open SDK (outside SDK, not served): the calls of mpay's WeChat sign-in. A
// sign-in request goes to the installed app (com.tencent.mm) as an intent with the app id, scope,
// state and the caller's entry activity (<package>.wxapi.WXEntryActivity); the app starts that
// activity with its answer, which handleIntent turns back into a response. Extras are its own.
package com.tencent.mm.opensdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WXApi {
    public static final String APP = "com.tencent.mm";
    public static final String APP_ID = "wx.app_id";
    public static final String SCOPE = "wx.scope";
    public static final String STATE = "wx.state";
    public static final String CALLER_PACKAGE = "wx.caller_package";
    public static final String CALLER_ENTRY = "wx.caller_entry";
    public static final String ERR_CODE = "wx.err_code";
    public static final String CODE = "wx.code";
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    /** The app's answer to a sign-in request. */
    public static class Resp {
        public int errCode;
        public String code;
        public String state;
    }

    public interface Handler {
        void onResp(Resp resp);
    }

    private final Context context;
    private final String appId;

    public WXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Sends the sign-in request to the app; false without an app id or the app. */
    public boolean sendAuth(String scope, String state) {
        try {
            context.getPackageManager().getPackageInfo(APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        context.startActivity(new Intent("com.tencent.mm.AUTH").setPackage(APP).putExtra(APP_ID, appId)
                .putExtra(SCOPE, scope).putExtra(STATE, state).putExtra(CALLER_PACKAGE, context.getPackageName())
                .putExtra(CALLER_ENTRY, context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Reads the app's answer from the intent it started the entry activity with; false if none. */
    public static boolean handleIntent(Intent intent, Handler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        Resp resp = new Resp();
        resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
        resp.code = intent.getStringExtra(CODE);
        resp.state = intent.getStringExtra(STATE);
        handler.onResp(resp);
        return true;
    }
}
