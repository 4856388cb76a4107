package com.netease.epay.sdk.passwdfreepay;

import android.content.Context;

import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONObject;

/**
 * Route key "passwdFreePayUpgrade": the upgrade step before a password-free pay (FC2208: pay in
 * the cashier instead, FC0000: the user left). This SDK has no upgrade to offer: it ends at once
 * with success, and the password-free pay goes on.
 */
public class PasswdFreePayUpgradeController extends BaseController {
    public PasswdFreePayUpgradeController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        // Ends inside start. When the SDK is already started, the caller's callback fires before
        // route returns.
        exitByCallBack(new ControllerResult(ControllerResult.SUCCESS, "无需升级"));
    }
}
