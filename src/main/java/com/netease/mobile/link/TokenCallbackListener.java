/*
 * Adapts the QuickLogin token listener to a ResultWaiter. A success with both values non-empty
 * delivers a TokenResult of token and access code. An error, or a success with either value empty,
 * delivers null, which OnePassTokenTask reports as error 404.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public final class TokenCallbackListener extends QuickLoginTokenListener {
    public final ResultWaiter<OnePassTokenTask.TokenResult> callback;

    public TokenCallbackListener(final ResultWaiter<OnePassTokenTask.TokenResult> callback) {
        this.callback = callback;
    }

    @Override
    public final void onGetTokenSuccess(final String ydToken, final String accessCode) {
        callback.setResult((TextUtils.isEmpty(ydToken) || TextUtils.isEmpty(accessCode)) ?
            null : new OnePassTokenTask.TokenResult(ydToken, accessCode));
    }

    @Override
    public final void onGetTokenError(final String ydToken, final String message) {
        callback.setResult(null);
    }
}
