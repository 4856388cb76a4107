/*
 * Builds a Weibo SSO handler keyed by the platform value of channel 5 and starts authorization on
 * a fresh create. The screen forwards every activity result to that handler, which then calls the
 * listener. On a token, the listener runs WeiboLoginTask with the game id, login params and extra
 * params from the LoginData intent; its outcome is delivered as a LoginResult or an ErrorResult. A
 * Weibo-side error or a cancel is delivered directly. onCreate must run before onActivityResult,
 * because the handler is only set there.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.WeiboLoginTask;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.server.response.UserInfoResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.common.UiError;

/**
 * Weibo's sign-in (channel 5; the app key is the app's meta-data netease_mpay_platform_5): the
 * Weibo app answers this screen's request with a token, which WeiboLoginTask logs in with.
 */
public class WeiboAuthActivity extends BaseLoginActivity {
    private SsoHandler ssoHandler;

    public WeiboAuthActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is created on every create, restored ones included, so onActivityResult
        // never finds the field unset after a recreation.
        ssoHandler = new SsoHandler(activity, (String) ChannelSupport.getPlatformValue(activity, 5));
        // A restored screen skips authorize, so the Weibo request is only sent on the first
        // creation.
        if (savedInstanceState != null) {
            return;
        }
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                // intentData must be a LoginData here; each of the three getters casts it.
                new WeiboLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(),
                        ((LoginData) intentData).getExtraParams(), token, new LoginFlow.LoginListener() {
                    @Override
                    public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                        new LoginResult(userInfo).deliver(activity);
                    }

                    @Override
                    public void onError(RequestCallback.LoginError error, String message) {
                        // Only the message is forwarded; the LoginError kind is dropped.
                        new ErrorResult(message).deliver(activity);
                    }
                }).execute();
            }

            @Override
            public void onError(UiError error) {
                // The UiError's details are not used; the user gets the generic login-failed text.
                new ErrorResult(PluginHolder.getString(activity, R.string.netease_mpay__login_failed)).deliver(activity);
            }

            @Override
            public void onCancel() {
                new CancelResult().deliver(activity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent result) {
        // Every request code is passed through unfiltered, and the result argument is ignored; the
        // handler decides whether the answer is its own.
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
