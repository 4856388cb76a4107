/*
 * Logs in with a mobile number and the captcha the server sent it, using the LoginTask pipeline.
 * The base class posts device_id and unique_id, then fillParams appends the number, area code,
 * captcha and account. The result reaches the caller's LoginFlow.LoginListener through a
 * LoginTask.Listener adapter. Call withAccount before execute for the account to be sent;
 * otherwise it goes out as an empty string.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Logs in the screen's number with the captcha the server sent it (/api/users/login/captcha);
 * withAccount names the verified account the login is for.
 */
public class CaptchaLoginFlow extends LoginTask {
    private final MobileLoginIntent config;
    private final String captcha;
    private String account;

    public CaptchaLoginFlow(Activity activity, String gameId, MobileLoginIntent config, LoginParams options,
                            String extraData, String captcha, final LoginFlow.LoginListener listener) {
        // The user scope is read from the intent's launch data. The anonymous Listener passes the
        // token as the first argument of onLoginSuccess and forwards errors unchanged.
        super(activity, gameId, config.launchData.getUserScope(), options, new Listener() {
            @Override
            public void onSuccess(String token, UserInfoResponse user) {
                listener.onLoginSuccess(token, user);
            }

            @Override
            public void onError(RequestCallback.LoginError code, String message) {
                listener.onError(code, message);
            }
        });
        this.config = config;
        this.captcha = captcha;
    }

    public CaptchaLoginFlow withAccount(String account) {
        this.account = account;
        return this;
    }

    @Override
    protected String path() {
        return "/api/users/login/captcha";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("mobile", config.mobile));
        // A null area code, captcha or account is sent as an empty string, so those fields are
        // always present. The mobile number is passed as it is.
        params.add(new NameValueParam("area_code", config.areaCode == null ? "" : config.areaCode));
        params.add(new NameValueParam("captcha", captcha == null ? "" : captcha));
        params.add(new NameValueParam("account", account == null ? "" : account));
    }
}
