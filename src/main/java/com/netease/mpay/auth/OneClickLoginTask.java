/*
 * Logs in with a one-pass token by posting it, the numeric channel and a realname flag ("1" or
 * "0") as form fields to /api/users/login/one_click. A failed login whose server extra is a
 * OneClickBindResp goes to the listener's onBindRequired instead of the base error handling. Any
 * other failure follows the base task unchanged.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.server.response.OneClickBindResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Login with the carrier's one-pass token for the device's own number.
 */
public class OneClickLoginTask extends LoginTask {
    public interface Listener extends LoginTask.Listener {
        void onBindRequired(OneClickBindResp result);
    }

    private final boolean realnameRequired;
    private final String operatorToken;
    private final int channel;
    /**
     * The same object as the listener handed to the base task, kept with its narrower type so that
     * onBindRequired can be called on it.
     */
    private final Listener bindListener;

    public OneClickLoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData,
                             boolean realnameRequired, String operatorToken, int channel, Listener listener) {
        super(activity, gameId, userScope, deviceData, listener);
        this.realnameRequired = realnameRequired;
        this.operatorToken = operatorToken;
        this.channel = channel;
        this.bindListener = listener;
    }

    /** The number's login waits for its account to be chosen and bound: the server says how. */
    @Override
    protected void handleLoginError(RequestResult<UserInfoResponse> result, LoginListener loginListener) {
        // Only this type check chooses the bind branch, and when it matches, loginListener is not
        // called at all.
        if (result.extra instanceof OneClickBindResp) {
            bindListener.onBindRequired((OneClickBindResp) result.extra);
        } else {
            super.handleLoginError(result, loginListener);
        }
    }

    @Override
    protected String path() {
        return "/api/users/login/one_click";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("token", operatorToken));
        params.add(new NameValueParam("channel", String.valueOf(channel)));
        // Sent as "1" when required, else "0"; SmsSender always passes false, so its one-pass
        // logins send "0".
        params.add(new NameValueParam("realname", realnameRequired ? "1" : "0"));
    }

    @Override
    protected int channelType() {
        return 7;
    }
}
