/*
 * Handles the outcome of a BindFlow started from the mobile login screen, reaching that screen
 * through the MobileLoginListener it was built with. Each outcome first closes the optional dialog
 * that started the bind. On errors this happens only when the error is not retryable. It then
 * toasts and refreshes the login view, opens the related-account screen, or completes the login.
 */
package com.netease.mpay.login.activity;

import android.app.Dialog;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.BindFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.server.response.ItemListResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.ErrorNotifier;

class BindListener implements BindFlow.Listener {
    final MobileLoginListener loginListener;
    /**
     * Optional. It is null when the bind came from the SMS code field, and a dialog when it came
     * from a related-account row or the verify dialog.
     */
    final Dialog dialog;

    BindListener(MobileLoginListener loginListener, Dialog dialog) {
        this.loginListener = loginListener;
        this.dialog = dialog;
    }

    @Override
    public void onError(RequestCallback.LoginError error, String message) {
        // A retryable error leaves the dialog open so the user can pick again from it; the message
        // is toasted either way.
        if (dialog != null && !error.isRetryable()) {
            dialog.dismiss();
        }
        loginListener.outer.toast(message);
        loginListener.outer.loginView.refresh();
    }

    @Override
    public void onRelatedAccounts(ItemListResp response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The cast holds because MobileLoginActivity parses its intent into a MobileLoginIntent.
        // The new screen gets that intent plus the response's title, content and items, with
        // request code 1.
        ActivityLauncher.launch(
                loginListener.outer.activity,
                ActivityLauncher.LaunchTarget.MobileRelatedLoginActivity,
                new MobileRelatedLoginIntent(
                        (MobileLoginIntent) loginListener.outer.intentData,
                        response.title,
                        response.content,
                        response.items),
                null,
                1
        );
        loginListener.outer.loginView.refresh();
    }

    @Override
    public void onLoginSuccess(String token, UserInfoResponse userInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Success reports with (0, 0), the same call every login success path in this package
        // makes before completeLogin.
        ErrorNotifier.report(0, 0);
        loginListener.outer.completeLogin(token, userInfo);
    }
}
