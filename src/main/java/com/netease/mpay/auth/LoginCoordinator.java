package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.storage.AccountDataManager;

/**
 * Runs the logins that the login screen starts: a channel's login (its page on the screen, or its
 * own screen), the end of a saved account's login, and a new start of the whole login.
 */
public class LoginCoordinator {
    /**
     * One shared instance, reached through LoginFlow.getInstance().
     */
    static final LoginCoordinator INSTANCE = new LoginCoordinator();

    /** Told when a login screen closes. */
    public interface Observer {
        void onLoginClosed(int requestId);
    }

    public Observer observer;
    /** The login screen showing now, which holds the pages of some channels. */
    public LoginFlow.ChannelPageHost pageHost;

    /**
     * Relaunches the API login screen with the given launch data, options and request code.
     */
    public void restartLogin(Activity activity, IntentData rawData, boolean reset, Object extra,
                             ActivityLauncher.LaunchOptions options, int requestCode) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity, rawData, options, requestCode);
    }

    public void handleLoginSuccess(Activity activity, IntentData launchData, String token, UserInfoResponse user,
                                   Object extra, int requestCode, LoginFlow.ResultCallback callback) {
        // Success is answered at once as RESULT_OK, with no Intent and with a LoginResult holding
        // the token and user.
        callback.onResult(requestCode, Activity.RESULT_OK, null, new LoginResult(token, user));
    }

    /**
     * A deleted account leaves the device; an account being deleted, or refused for another
     * reason, keeps its place, but its token is dropped when the server refused it.
     */
    public void handleLoginError(Activity activity, IntentData launchData, RequestCallback.LoginError code,
                                 AccountInfo record, Object extra, int requestCode, LoginFlow.ErrorCallback callback) {
        // A network error or a missing record leaves storage untouched. onHandled is called in
        // every case.
        if (record != null && code != RequestCallback.LoginError.ERR_NETWORK) {
            // launchData must be a LoginIntentData here, or the cast throws.
            AccountDataManager store = new AccountDataManager(activity, ((com.netease.mpay.intent.LoginIntentData) launchData).getGameId());
            if (code == RequestCallback.LoginError.ERR_ACCOUNT_HAS_BEEN_DELETED) {
                store.accounts().removeAccount(record.id);
            } else if (code == RequestCallback.LoginError.ERR_DEFAULT) {
                // The stored copy is looked up again, so the token is cleared on what is saved
                // rather than on the passed record. An account already removed is skipped.
                AccountInfo saved = store.accounts().findAccount(record.id);
                if (saved != null) {
                    saved.token = "";
                    store.saveAccount(saved);
                }
            }
        }
        callback.onHandled();
    }

    /** A channel whose page is on the login screen shows it; other channels open their screen. */
    public void startChannelLogin(Activity activity, IntentData launchData, LoginFlow.ChannelLoginParams params,
                                  int requestCode, LoginFlow.ResultCallback callback) {
        // When the screen shows the channel's page, nothing is reported to the callback.
        if (pageHost != null && pageHost.openChannelPage(params.type)) {
            return;
        }
        // Channel types without a screen of their own map to null.
        ActivityLauncher.LaunchTarget target = params.type == 7 ? ActivityLauncher.LaunchTarget.MobileLoginActivity
                : params.type == 14 ? ActivityLauncher.LaunchTarget.MobileInputActivity
                : params.type == 21 ? ActivityLauncher.LaunchTarget.DouYinAuthActivity
                : params.type == 13 ? ActivityLauncher.LaunchTarget.DaShenAuthActivity
                : params.type == 3 ? ActivityLauncher.LaunchTarget.WeixinAuthActivity
                : params.type == 4 ? ActivityLauncher.LaunchTarget.YiXinAuthActivity
                : params.type == 5 ? ActivityLauncher.LaunchTarget.WeiboAuthActivity
                : params.type == 31 ? ActivityLauncher.LaunchTarget.MAuthLoginActivity
                : params.type == 32 ? ActivityLauncher.LaunchTarget.KkLoginActivity : null;
        if (target == null) {
            // An unknown type is cancelled with the caller's message, or with a default such as
            // "login channel 9 is not available".
            callback.onResult(requestCode, Activity.RESULT_CANCELED, null, new ErrorResult(params.message != null ? params.message
                    : "login channel " + params.type + " is not available"));
            return;
        }
        // The opened screen answers through the activity result for requestCode; the callback is
        // not called here.
        ActivityLauncher.launch(activity, target, launchData, null, requestCode);
    }
}
