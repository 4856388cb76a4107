/*
 * Confirming the verify dialog starts a bind login with no SMS code and the account's access token
 * in the password slot. The dialog is passed on so that BindListener can dismiss it.
 */
package com.netease.mpay.login.activity;

import android.app.Dialog;

import com.netease.mpay.server.ServerException;

class VerifyCallback implements VerifyDialog.Callback {
    final SmsSendListener sendListener;
    final ServerException.AccountInfo accountInfo;

    VerifyCallback(SmsSendListener sendListener, ServerException.AccountInfo accountInfo) {
        this.sendListener = sendListener;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onConfirm(final Dialog dialog) {
        sendListener.loginListener.loginWithCode(null, accountInfo.accessToken, dialog);
    }
}
