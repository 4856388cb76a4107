// Stand-in for the carrier one-pass login SDK (outside; not served): the answer to a number prefetch.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String yToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String yToken, String message);
}
