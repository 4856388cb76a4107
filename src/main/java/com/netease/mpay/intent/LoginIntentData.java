package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.User;
import com.netease.mpay.callback.WrappedAuthenticationCallback;

/**
 * What the login screen is opened with: the game, the kind of login, and the game's callback
 * (kept in memory; the intent carries its id). setResult hands the screen's answer to it.
 */
public class LoginIntentData extends IntentData {
    public enum Mode {
        LOGIN, SWITCH_ACCOUNT, DIRECT_RE_LOGIN, SCAN_CODE_OTHER_LOGIN, GET_USER_TICKET_OTHER_LOGIN,
        DOULINK_AUTH_OTHER_LOGIN
    }

    /** A number the carrier's one-pass check found, offered on the first page. */
    public static class OnePass {
        public String mobile;
        public String areaCode;
        public boolean realnameRequired;
    }

    private final String gameId;
    private final String userScope;
    public final Mode loginType;
    public final AuthenticationCallback callback;
    public OnePass onePass;
    public String tipMessage;
    public boolean skipSecurityCheck;
    public final int requestId;

    public LoginIntentData(String gameId, String userScope, Mode loginType, AuthenticationCallback callback) {
        this.gameId = gameId;
        this.userScope = userScope;
        // A null mode means a plain LOGIN, so loginType is never null.
        this.loginType = loginType == null ? Mode.LOGIN : loginType;
        // The wrapper, not the caller's object, is what gets kept and found by id.
        this.callback = callback == null ? null : new WrappedAuthenticationCallback(callback);
        // This is 0 when there is no callback; find(0) then gives null.
        this.requestId = keep(this.callback);
    }

    public LoginIntentData(Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        gameId = b.getString("game_id");
        userScope = b.getString("user_scope");
        String mode = b.getString("login_type");
        // valueOf throws IllegalArgumentException for a name that isn't a Mode constant.
        loginType = mode == null ? Mode.LOGIN : Mode.valueOf(mode);
        requestId = b.getInt("callback_id");
        // Null after the process restarts or once the id has been released.
        callback = (AuthenticationCallback) find(requestId);
        tipMessage = b.getString("tip_message");
        skipSecurityCheck = b.getBoolean("skip_security_check");
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("game_id", gameId);
        b.putString("user_scope", userScope);
        b.putString("login_type", loginType.name());
        b.putInt("callback_id", requestId);
        b.putString("tip_message", tipMessage);
        b.putBoolean("skip_security_check", skipSecurityCheck);
        return b;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserScope() {
        return userScope;
    }

    /** The device the login runs on: none given, the task reads the device's own. */
    public com.netease.mpay.auth.LoginFlow.LoginParams getDeviceData() {
        return new com.netease.mpay.auth.LoginFlow.LoginParams();
    }

    /** What a screen opened from the login screen gets: the same game and callback. */
    public LoginIntentData getLaunchData() {
        // Returns this object, not a copy, so changes to tipMessage or onePass show to both
        // screens.
        return this;
    }

    public LoginIntentData getRawData() {
        return this;
    }

    /**
     * The screen's answer to the game: a login to onLoginSuccess, a cancel or close to
     * onLoginFailed 1, an error to onLoginFailed 10 with its message; then the screen closes.
     */
    public void setResult(Activity activity, ActivityIntent result) {
        // Without a callback, the answer is only delivered.
        if (callback != null) {
            if (result instanceof LoginResult) {
                callback.onLoginSuccess(new User(((LoginResult) result).user));
            } else if (result instanceof ErrorResult) {
                // Errors go to the game as code 10 with the error's message; a cancel or close
                // goes as code 1 with no message.
                callback.onLoginFailed(10, ((ErrorResult) result).message, new AuthenticationCallback.LoginData(gameId));
            } else if (result instanceof CancelResult || result instanceof CloseResult) {
                callback.onLoginFailed(1, null, new AuthenticationCallback.LoginData(gameId));
            }
            // Released for any answer, even one no callback method receives; a screen rebuilt
            // afterwards finds null.
            release(requestId);
        }
        // Delivered only after the game's callback has returned.
        result.deliver(activity);
    }
}
