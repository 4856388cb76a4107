/*
 * Completes a login held back for a code by posting the verify_key and the received code to
 * /api/users/login/verify_code. The key is the same one SendVerifyCodeTask asked the server to
 * send a code for.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.server.CloudModels;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Finishes a login that the server held back for a code sent to the account's mobile.
 */
public class VerifyCodeLoginTask extends LoginTask {
    public interface Listener extends LoginTask.Listener {
        void onMigrate(CloudModels.MigrateInfo info);
    }

    private final String verifyKey;
    private final String code;

    public VerifyCodeLoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData,
                               String verifyKey, String code, Listener listener) {
        super(activity, gameId, userScope, deviceData, listener);
        this.verifyKey = verifyKey;
        this.code = code;
    }

    @Override
    protected String path() {
        return "/api/users/login/verify_code";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        // verifyKey and code go out unchanged; no check of the code is made here, so a wrong code
        // is reported by the server's answer.
        params.add(new NameValueParam("verify_key", verifyKey));
        params.add(new NameValueParam("code", code));
    }
}
