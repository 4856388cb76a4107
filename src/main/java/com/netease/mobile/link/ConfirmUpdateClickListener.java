/*
 * Confirm on the history-phone page shows a spinner and sends a MobileBindRequest with the session
 * info, update ticket and flow type value. UpdateResultCallback then dismisses the spinner and
 * routes on.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ConfirmUpdateClickListener extends CustomClickListener {
    public final HistoryPhonePage hostPage;

    public ConfirmUpdateClickListener(HistoryPhonePage hostPage) {
        super();
        this.hostPage = hostPage;
    }

    @Override
    public final void onCustomClick(View v) {
        LoginInfo appConfig = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(this.hostPage.activity);
        new MobileBindRequest(appConfig.getSessionInfo(), appConfig.updateTicket, this.hostPage.config.type.value, null, new UpdateResultCallback(this.hostPage)).start();
    }
}
