/*
 * Next-step handler that either moves straight on or first asks the server whether the bound
 * mobile needs updating, with UpdateCheckCallback handling the reply.
 */
package com.netease.mobile.link;

import android.view.View;

public final class NextStepClickListener extends CustomClickListener {
    public final LinkDispatcher dispatcher;

    @Override
    public final void onCustomClick(final View view) {
        // With the check skipped, no request is made and no progress is shown.
        if (MobileLinkSession.getInstance().loginInfo.skipUpdateCheck) {
            LinkDispatcher.showNextStep(dispatcher);
        } else {
            LoginInfo config = MobileLinkSession.getInstance().loginInfo;
            ProgressManager.getInstance().showProgress(dispatcher.activity);
            LoginInfo.SessionInfo sessionInfo = config.getSessionInfo();
            FlowScene scene = dispatcher.config.type;
            UpdateMobileRequest request = new UpdateMobileRequest(sessionInfo, scene);
            // The previous number is the session's linked mobile.
            request.prevMobileNum = config.linkMobile;
            // bindType 6 sends no credential fields; see UpdateMobileRequest.getParams.
            request.bindType = 6;
            UpdateCheckCallback callback = new UpdateCheckCallback(dispatcher);
            new RequestExecutor<>(request, callback).start();
        }
    }

    public NextStepClickListener(final LinkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
