package com.netease.mpay.route;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ActivityTracker;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.UserExt;
import com.netease.mpay.auth.LoginCoordinator;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.TicketLoginTask;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.bridge.douyin.DouYinProxy;
import com.netease.mpay.callback.ActionCallback;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.server.response.UserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs what a deep link (MpayRouteActivity) asks for, in the game that is set up (ActivityTracker):
 * a ticket login through the server, whose result goes to the game's callback, or the login screen
 * in the mode the link needs. Busy while a route's own work runs, and while the login screen it
 * opened is open (the screen tells its close to LoginFlow's observer).
 */
public class RouteManager implements LoginCoordinator.Observer {
    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final RouteManager INSTANCE = new RouteManager();
    /**
     * Volatile, so isBusy sees the latest value when it is read on another thread.
     */
    private volatile boolean busy;
    private AuthenticationCallback loginCallback;
    private int loginRequestId;

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        return busy;
    }

    /** The game's callback for the logins that a link starts. */
    public void setLoginCallback(AuthenticationCallback callback) {
        loginCallback = callback;
    }

    /** The companion app asks the game to open its login. */
    public void startLogin(Activity activity) {
        openLoginScreen(activity, LoginIntentData.Mode.LOGIN, null);
    }

    /** Logs in with the ticket another app handed over. */
    public void handleMpayTicket(Activity activity, TicketData data) {
        final Activity game = gameActivity(activity);
        ActivityTracker tracker = ActivityTracker.getInstance();
        // With no game set up, no login runs, busy is unchanged and the game's callback hears
        // nothing.
        if (game == null) {
            return;
        }
        Logger.log("RouteManager: ticket login from " + data.source);
        // Set only once a game is found, and cleared on both the success and the error answer.
        busy = true;
        new TicketLoginTask(game, tracker.getGameId(), tracker.getGameVersion(), new LoginFlow.LoginParams(),
                data.ticket, new LoginFlow.LoginListener() {
            @Override
            public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                busy = false;
                Logger.log("RouteManager: ticket login done " + userInfo.userId);
                // Without a game callback, the result is only logged.
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(new UserExt(loginChannel, userInfo));
                }
            }

            @Override
            public void onError(RequestCallback.LoginError error, String message) {
                busy = false;
                Logger.log("RouteManager: ticket login failed " + message);
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(10, message, new AuthenticationCallback.LoginData(tracker.getGameId()));
                }
            }
        }).execute();
    }

    /** The trading app asks for a login that gives it the user's ticket. */
    public void handleCbgLogin(Activity activity, CbgLoginData data) {
        try {
            // A JSONException is only logged. No screen opens and busy is unchanged.
            openLoginScreen(activity, LoginIntentData.Mode.GET_USER_TICKET_OTHER_LOGIN, new JSONObject().put("type", data.type)
                    .put("req_code", data.reqCode).put("callback_url", data.callbackUrl)
                    .put("pkg_name", data.pkgName).toString());
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    /** A web game asks for the game's login; its data must be a JSON object. */
    public void handleH5Auth(Activity activity, String rawData) {
        try {
            // Parsed only to check it. The raw text, not the object, goes to the login screen.
            new JSONObject(rawData);
        } catch (JSONException e) {
            Logger.log("RouteManager: H5auth data is not JSON: " + rawData);
            return;
        }
        openLoginScreen(activity, LoginIntentData.Mode.GET_USER_TICKET_OTHER_LOGIN, rawData);
    }

    /** The video app asks the game to authorize it: the host's link plug-in reads the link first. */
    public void handleDoulinkAuth(final Activity activity, String url) {
        // Busy while the plug-in reads the link. An error clears it, and success hands over to
        // openLoginScreen, which sets it anew.
        busy = true;
        DouYinProxy.getInst().startDoulinkAuth(url, new ActionCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                busy = false;
                Logger.log("RouteManager: doulink auth failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                // The plug-in's result string becomes the login screen's data.
                openLoginScreen(activity, LoginIntentData.Mode.DOULINK_AUTH_OTHER_LOGIN, result);
            }
        });
    }

    /** The game's activity in front, or the one given; null (logged) when no game is set up. */
    private static Activity gameActivity(Activity activity) {
        if (TextUtils.isEmpty(ActivityTracker.getInstance().getGameId())) {
            Logger.log("RouteManager: no game is set up");
            return null;
        }
        Activity game = ActivityTracker.getInstance().getActivity();
        // The game's activity in front is preferred over the one the link arrived in.
        return game != null ? game : activity;
    }

    /**
     * Opens the login screen in the given mode, for the game's callback; the link's data is
     * logged. Busy until the screen closes (it tells only a launch that has a callback).
     */
    private void openLoginScreen(Activity activity, LoginIntentData.Mode mode, String rawData) {
        // Cleared first, so a route that set busy does not stay busy when no game is set up.
        busy = false;
        Activity game = gameActivity(activity);
        if (game == null) {
            return;
        }
        Logger.log("RouteManager: login screen " + mode + " " + rawData);
        LoginIntentData data = new LoginIntentData(ActivityTracker.getInstance().getGameId(), null, mode, loginCallback);
        // Only this screen's close clears busy.
        loginRequestId = data.requestId;
        // Without a callback, the screen does not report its close, so busy would never clear.
        busy = loginCallback != null;
        // Set before the launch, so this screen's close reaches onLoginClosed.
        LoginFlow.getInstance().observer = this;
        ActivityLauncher.launch(game, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity, data, null, null);
    }

    @Override
    public void onLoginClosed(int requestId) {
        // A close with another request id, such as an older screen's, leaves busy as it is.
        if (requestId == loginRequestId) {
            busy = false;
        }
    }
}
