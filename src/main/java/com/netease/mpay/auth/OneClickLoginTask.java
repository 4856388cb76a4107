package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.server.response.OneClickBindResp;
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

    public OneClickLoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData,
                             boolean realnameRequired, String operatorToken, int channel, Listener listener) {
        super(activity, gameId, userScope, deviceData, listener);
        this.realnameRequired = realnameRequired;
        this.operatorToken = operatorToken;
        this.channel = channel;
    }

    @Override
    protected String path() {
        return "/api/users/login/one_click";
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("token", operatorToken));
        params.add(new NameValueParam("channel", String.valueOf(channel)));
        params.add(new NameValueParam("realname", realnameRequired ? "1" : "0"));
    }

    @Override
    protected int channelType() {
        return 7;
    }
}
