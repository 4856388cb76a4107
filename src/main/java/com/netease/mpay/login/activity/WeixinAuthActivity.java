package com.netease.mpay.login.activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.ThirdPartyLoginTask;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.mpay.auth.state.AuthStateHelper;
import com.netease.mpay.intent.LoginData;
import com.tencent.mm.opensdk.WXApi;

/**
 * WeChat's sign-in (channel 3; the app id is the app's meta-data netease_mpay_platform_3): asks the
 * WeChat app, whose answer comes back through WeixinHandlerActivity, and logs in with its code.
 */
public class WeixinAuthActivity extends BaseLoginActivity {

    public WeixinAuthActivity(FragmentActivity activity) {
        super(activity);
    }

    private String appId() {
        // Channel 3's meta-data value. The same id goes both to the WeChat request and to the
        // login task.
        return (String) ChannelSupport.getPlatformValue(activity, 3);
    }

    @Override
    public void login(String authCode, LoginFlow.LoginListener listener) {
        new ThirdPartyLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(),
                ((LoginData) intentData).getExtraParams(), authCode, appId(), listener).execute();
    }

    @Override
    public boolean launchAuthApp() {
        // Scope snsapi_userinfo, with AuthStateHelper's state. The answer is what sendAuth
        // returns.
        return new WXApi(activity, appId()).sendAuth("snsapi_userinfo", new AuthStateHelper(activity).getState());
    }

    @Override
    public String getBroadcastClassName() {
        // The action under which WeixinHandlerActivity's answer arrives.
        return WeixinHandlerActivity.ACTION;
    }
}
