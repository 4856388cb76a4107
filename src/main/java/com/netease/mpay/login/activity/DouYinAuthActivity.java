/*
 * Logs in through the Douyin open SDK. launchAuthApp configures the SDK with a client key from the
 * channel config and sends an authorize request. login later passes the auth code it is given to a
 * Douyin login task, along with the game id and params from the intent data.
 */
package com.netease.mpay.login.activity;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.GlobalConfig;
import com.netease.mpay.auth.state.AuthStateHelper;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.auth.DouyinLoginTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.widget.EventTracker;

public class DouYinAuthActivity extends BaseLoginActivity {

    public DouYinAuthActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void login(String authCode, LoginFlow.LoginListener listener) {
        // The code comes from the caller's argument, not from a stored field.
        new DouyinLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(), ((LoginData) intentData).getExtraParams(), listener).setAuthCode(authCode).execute();
    }

    @Override
    public boolean launchAuthApp() {
        // 读取抖音的client key
        DouYinOpenApiFactory.init(new DouYinOpenConfig(
                (String) ChannelSupport.getPlatformValue(activity, 21)
        ));
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);

        Authorization.Request request = new Authorization.Request();
        // Only user_info is required; debug builds add trial.whitelist as an optional scope.
        request.scope = "user_info";
        if (GlobalConfig.debugEnabled) {
            request.optionalScope0 = "trial.whitelist";
        }
        // The request carries a state value from AuthStateHelper, built for this activity.
        request.state = new AuthStateHelper(activity).getState();
        // Returns the SDK's answer on whether the request was sent. The auth code itself does not
        // come back from this call.
        return douYinOpenApi.authorize(request);
    }

    @Override
    public String getBroadcastClassName() {
        return "com.netease.mpay.auth.DouYinAuthBroadCast";
    }

    @Override
    public String getPageName() {
        return EventTracker.Page.DOUYIN;
    }
}
