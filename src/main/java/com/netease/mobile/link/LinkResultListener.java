/*
 * Handles the bind-mobile response. It first dismisses the shared progress; on success it passes
 * the response, config and navigator to LinkDispatcher, and on failure it shows the response
 * message.
 */
package com.netease.mobile.link;

/**
 * 提交手机号和验证码的结果回调
 *
 */
public final class LinkResultListener implements ResultCallback<BindMobileResult> {

    public final PhoneInputPage owner;

    public LinkResultListener(PhoneInputPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            LinkDispatcher.dispatch(response, owner.config, owner.navigator);
        } else {
            ProgressOverlay.show(owner.activity, response.message);
        }
    }

}
