package com.netease.mpay.login.activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.TicketLoginTask;
import com.netease.mpay.auth.YiXinHandlerActivity;
import com.netease.mpay.auth.state.AuthStateHelper;
import com.netease.mpay.intent.LoginData;

import im.yixin.sdk.YXApi;

/**
 * YiXin's sign-in (channel 4; the app id is the app's meta-data netease_mpay_platform_4): asks the
 * YiXin app, whose answer comes back through YiXinHandlerActivity, and logs in with its code.
 */
public class YiXinAuthActivity extends BaseLoginActivity {

    public YiXinAuthActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void login(String authCode, LoginFlow.LoginListener listener) {
        // Unlike WeChat, the ticket login gets only the code and no app id.
        new TicketLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(),
                ((LoginData) intentData).getExtraParams(), authCode, listener).execute();
    }

    @Override
    public boolean launchAuthApp() {
        // The app id is channel 4's meta-data value; the request carries AuthStateHelper's state.
        return new YXApi(activity, (String) ChannelSupport.getPlatformValue(activity, 4))
                .sendAuth(new AuthStateHelper(activity).getState());
    }

    @Override
    public String getBroadcastClassName() {
        // The action under which YiXinHandlerActivity's answer arrives.
        return YiXinHandlerActivity.ACTION;
    }
}
