package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.Logger;

/**
 * Ends a login that waits on the companion app: its answer (deep link /login/dashen with
 * action=finishlogin) goes as a broadcast, inside this app, to the login screen that launched it
 * and listens under DaShenAuthActivity.getBroadcastClassName().
 */
public class LoginFinisher {
    /**
     * This differs from the Douyin action, so each login screen hears only its own answer.
     */
    public static final String ACTION = "com.netease.mpay.auth.DaShenAuthBroadCast";
    public static final String EXTRA_SUCCESS = "success";
    private final Activity activity;

    public LoginFinisher(Activity activity) {
        this.activity = activity;
    }

    public void finish(boolean success) {
        Logger.log("LoginFinisher: finish " + success);
        // Only the success flag travels; setPackage keeps the broadcast inside this app.
        activity.sendBroadcast(new Intent(ACTION).setPackage(activity.getPackageName()).putExtra(EXTRA_SUCCESS, success));
    }
}
