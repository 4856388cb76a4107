/*
 * Decorates an AuthenticationCallback so that each event is first written to the Logger under its
 * method name and then passed on unchanged to the delegate supplied at construction.
 */
package com.netease.mpay.callback;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.User;

/** 记录每次回调并转发给被包装的 AuthenticationCallback（如果存在） */
public class WrappedAuthenticationCallback implements AuthenticationCallback {

    /**
     * May be null, and every method checks it, so a null delegate turns the wrapper into a
     * callback that only logs.
     */
    private AuthenticationCallback delegate;

    /**
     * Keeps the reference as given; there is no setter, so the delegate stays the same for the
     * wrapper's lifetime.
     */
    public WrappedAuthenticationCallback(AuthenticationCallback authenticationCallback) {
        delegate = authenticationCallback;
    }

    @Override
    public void onLoginSuccess(final User user) {
        // The log line is written before the delegate is called, so it appears even if the
        // delegate throws.
        Logger.log("WrappedAuthenticationCallback: onLoginSuccess");
        if (null != delegate) {
            delegate.onLoginSuccess(user);
        }
    }

    @Override
    public void onLoginFailed(final int code, final String message, final LoginData loginData) {
        Logger.log("WrappedAuthenticationCallback: onLoginFailed");
        if (null != delegate) {
            delegate.onLoginFailed(code, message, loginData);
        }
    }

    @Override
    public void onGuestBindSuccess(User user) {
        Logger.log("WrappedAuthenticationCallback: onGuestBindSuccess");
        if (null != delegate) {
            delegate.onGuestBindSuccess(user);
        }
    }

    @Override
    public void onLogout(String username, boolean shouldLetUserKnow) {
        Logger.log("WrappedAuthenticationCallback: onLogout");
        if (null != delegate) {
            delegate.onLogout(username, shouldLetUserKnow);
        }
    }

    @Override
    public void onCheckResult(boolean released, boolean checkKeep) {
        Logger.log("WrappedAuthenticationCallback: onCheckResult");
        if (null != delegate) {
            delegate.onCheckResult(released, checkKeep);
        }
    }

    /**
     * The flag and the remaining time pass straight through; the wrapper does not interpret or
     * clamp leftTime.
     */
    @Override
    public void onAASLeftTime(boolean realNameRegistered, long leftTime) {
        Logger.log("WrappedAuthenticationCallback: onAASLeftTime");
        if (null != delegate) {
            delegate.onAASLeftTime(realNameRegistered, leftTime);
        }
    }

    @Override
    public void onReachAASTimeout() {
        Logger.log("WrappedAuthenticationCallback: onReachAASTimeout");
        if (null != delegate) {
            delegate.onReachAASTimeout();
        }
    }

    @Override
    public void onDialogFinish() {
        Logger.log("WrappedAuthenticationCallback: onDialogFinish");
        if (null != delegate) {
            delegate.onDialogFinish();
        }
    }

    @Override
    public void onRealNameVerified() {
        Logger.log("WrappedAuthenticationCallback: onRealNameVerified");
        if (null != delegate) {
            delegate.onRealNameVerified();
        }
    }
}
