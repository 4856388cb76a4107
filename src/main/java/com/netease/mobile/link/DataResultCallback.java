/*
 * Handles the bind-mobile response for a PhoneVerifyPage. Progress is always dismissed first, then
 * a success goes to LinkDispatcher and a failure shows the server message.
 */
package com.netease.mobile.link;

public final class DataResultCallback implements ResultCallback<BindMobileResult> {
    public final PhoneVerifyPage owner;

    public DataResultCallback(PhoneVerifyPage phoneVerifyPage) {
        owner = phoneVerifyPage;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> wrapper) {
        ProgressManager.getInstance().dismissProgress();
        if (wrapper.success) {
            LinkDispatcher.dispatch(wrapper, owner.config, owner.navigator);
        } else {
            ProgressOverlay.show(owner.activity, wrapper.message);
        }
    }
}
