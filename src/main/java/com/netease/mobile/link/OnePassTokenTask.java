/*
 * Runs the QuickLogin one-pass token fetch as a blocking request. doRequest starts the SDK call
 * with a TokenCallbackListener that feeds a ResultWaiter, waits on that waiter, and converts the
 * outcome into a ResponseWrapper holding either a TokenResult or error code 404.
 */
package com.netease.mobile.link;

import android.app.Activity;

import com.netease.nis.quicklogin.QuickLogin;

public final class OnePassTokenTask extends BaseRequest<OnePassTokenTask.TokenResult> {

    /**
     * The pair of values the SDK delivers on success; TokenCallbackListener builds it only when
     * both values are non-empty.
     */
    public static final class TokenResult {
        public final String token;
        public final String secret;

        public TokenResult(final String token, final String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    public final Activity activity;

    public OnePassTokenTask(final Activity activity, final ResultCallback<TokenResult> callback) {
        super(null, callback);
        this.activity = activity;
    }

    @Override
    public final ResponseWrapper<TokenResult> doRequest() {
        final String ydBusinessId = MobileLinkSession.getInstance().ydBusinessId;

        final QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), ydBusinessId);
        final ResultWaiter<TokenResult> callback = new ResultWaiter<TokenResult>();
        try {
            quickLogin.onePass(new TokenCallbackListener(callback));
        } catch (Exception e) {
            // If onePass throws, the waiter is given a null result, which is then reported below
            // as the 404 error.
            callback.setResult(null);
        }
        // 最多等待3秒获取回调结果
        callback.timeoutMillis = 3000;
        callback.await();
        final TokenResult tokenResult = callback.result;
        // Null covers an exception from onePass, an SDK error, and a success with an empty value.
        if (tokenResult == null) {
            return new ResponseWrapper<TokenResult>().setError(404, "");
        }
        return new ResponseWrapper<TokenResult>().setData(tokenResult);
    }
}
