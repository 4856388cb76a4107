package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.ItemListResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Logs in with a mobile number and the SMS code sent to it, or with a verified account's access
 * token in place of the code (/api/users/login/mobile); a number the server doesn't know yet gets
 * its account.
 */
public class BindFlow extends LoginTask {
    public interface Listener {
        void onError(RequestCallback.LoginError error, String message);

        void onRelatedAccounts(ItemListResp response);

        void onLoginSuccess(String token, UserInfoResponse userInfo);
    }

    private final MobileLoginIntent config;
    private final String sms;
    private final String password;
    private final Listener bindListener;

    /**
     * The listener is wrapped for the base task and also kept for the related-accounts reply,
     * which the base task doesn't handle.
     */
    public BindFlow(Activity activity, String gameId, MobileLoginIntent config, LoginParams options, String extraData,
                    String sms, String password, final Listener listener) {
        super(activity, gameId, config.launchData.getUserScope(), options, new LoginTask.Listener() {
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
        this.sms = sms;
        this.password = password;
        this.bindListener = listener;
    }

    /** A number that several accounts share: the server lists them for the user to pick one. */
    @Override
    protected void handleLoginError(RequestResult<UserInfoResponse> result, LoginListener loginListener) {
        // Only this reply skips onError; the listener gets onRelatedAccounts alone.
        if (result.extra instanceof ItemListResp) {
            bindListener.onRelatedAccounts((ItemListResp) result.extra);
        } else {
            super.handleLoginError(result, loginListener);
        }
    }

    @Override
    protected String path() {
        return "/api/users/login/mobile";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        // All four names are always sent. A null area code, sms or password goes as an empty
        // string, while the mobile is passed on as it is.
        params.add(new NameValueParam("mobile", config.mobile));
        params.add(new NameValueParam("area_code", config.areaCode == null ? "" : config.areaCode));
        params.add(new NameValueParam("sms_code", sms == null ? "" : sms));
        // The password travels as access_token. Whichever of it and sms is null goes as empty.
        params.add(new NameValueParam("access_token", password == null ? "" : password));
    }
}
