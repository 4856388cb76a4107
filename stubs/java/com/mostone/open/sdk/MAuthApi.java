// Stand-in for the MAuth open SDK (outside sign-in SDK): sendAuth hands the request to the MAuth
// app (package APP, not installed: an answer of -1 at once) and keeps the listener; the app's
// stand-in (MAuthApp) answers it with an auth code or a cancel (-2).
package com.mostone.open.sdk;

import android.content.Context;
import android.content.Intent;

import com.mostone.open.sdk.listener.MAuthListener;
import com.mostone.open.sdk.model.BeanMAuth;

public class MAuthApi {
    public static final String APP = "com.mostone.app";
    public static final String ACTION_AUTH = "com.mostone.open.AUTH";
    static MAuthListener pending;
    private final Context context;

    private MAuthApi(Context context) {
        this.context = context;
    }

    public static MAuthApi get(Context context) {
        return new MAuthApi(context);
    }

    public void sendAuth(BeanMAuth.Req req, MAuthListener listener) {
        Intent intent = new Intent(ACTION_AUTH).setPackage(APP).putExtra("caller", context.getPackageName());
        if (context.getPackageManager().getLaunchIntentForPackage(APP) == null) {
            BeanMAuth.Resp resp = new BeanMAuth.Resp();
            resp.resCode = -1;
            listener.onResult(resp);
            return;
        }
        pending = listener;
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
