// Stand-in for the carrier one-pass login SDK (outside; not served): the answer to a one-pass login.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String yToken, String accessCode);

    public abstract void onGetTokenError(String yToken, String message);
}
