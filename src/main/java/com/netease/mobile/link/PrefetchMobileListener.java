/*
 * Receives the QuickLogin prefetch result and passes it to a ResultWaiter so the waiting
 * PrefetchMobileTask can resume. On success it records the number and the operator name in the
 * session's login info and in the task. On error it clears the task's number and wakes the waiter
 * with null.
 */
package com.netease.mobile.link;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

public final class PrefetchMobileListener extends QuickLoginPreMobileListener
{
    public final PrefetchMobileTask prefetchTask;

    public final ResultWaiter waiter;

    public PrefetchMobileListener(PrefetchMobileTask prefetchMobileTask, ResultWaiter resultWaiter)
    {
        this.prefetchTask = prefetchMobileTask;
        this.waiter = resultWaiter;
    }

    @Override
    public final void onGetMobileNumberError(String token, String num)
    {
        Logger.logDebug("MobileLink", "prefetchMobile: onGetMobileNumberError: " + token + " " + num);
        prefetchTask.prefetchedMobile = null;
        waiter.setResult(null);
    }

    @Override
    public final void onGetMobileNumberSuccess(String yToken, String mobile)
    {
        Logger.logDebug("MobileLink", "prefetchMobile: onGetMobileNumberSuccess: " + yToken + " " + mobile);

        // Sets the session's login info before setResult, so the waiting thread sees it once it
        // resumes.
        MobileLinkSession.getInstance().loginInfo.ydPreNum = mobile;
        // The operator name is null below API 19 or for an unmatched network type.
        MobileLinkSession.getInstance().loginInfo.ydPhoneType = PrefetchMobileTask.getOperatorName(prefetchTask.activity);
        prefetchTask.prefetchedMobile = mobile;
        waiter.setResult(mobile);
    }
}
