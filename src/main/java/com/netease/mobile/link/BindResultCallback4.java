package com.netease.mobile.link;

public final class BindResultCallback4 implements ResultCallback<BindMobileResult> {

    public final InputPhoneSmsPage fragment;

    public BindResultCallback4(InputPhoneSmsPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ResponseWrapper<BindMobileResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            LinkDispatcher.dispatch(response, this.fragment.config, this.fragment.navigator);
        } else {
            ProgressOverlay.show(this.fragment.activity, response.message);
        }
    }
}
