package com.netease.mobile.link;

/** The server allowed the update of the other games (bind type 6): on to it, or the error shows. */
public final class UpdateCheckCallback implements ResultCallback<BindMobileResult> {
    public final LinkDispatcher dispatcher;

    public UpdateCheckCallback(LinkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        // Dismissed on both outcomes before anything else.
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // Stored in the shared login info before the next step, so that step can read the
            // ticket.
            MobileLinkSession.getInstance().loginInfo.updateTicket = response.data.updateTicket;
            LinkDispatcher.showNextStep(dispatcher);
        } else {
            ProgressOverlay.show(dispatcher.activity, response.message);
        }
    }
}
