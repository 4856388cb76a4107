/*
 * Logs in by posting the account name and password as the username and password fields to
 * /api/users/login/password, with channel type 1.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Login with an account's name and password (channel 1).
 */
public class PasswordLoginTask extends LoginTask {
    private final String account;
    private final String password;

    public PasswordLoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData,
                             String account, String password, Listener listener) {
        super(activity, gameId, userScope, deviceData, listener);
        this.account = account;
        this.password = password;
    }

    @Override
    protected String path() {
        return "/api/users/login/password";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        // PasswordLoginFlow passes the screen's mobile number as the account, so for that screen a
        // phone number is what goes out as the username.
        params.add(new NameValueParam("username", account));
        params.add(new NameValueParam("password", password));
    }

    @Override
    protected int channelType() {
        return 1;
    }
}
