/*
 * Adapts InputCallback to a BaseView: onStart and onFinish forward to onPageStarted and
 * onPageFinished, while progress and window-closed events are ignored.
 */
package com.netease.mobile.link.web;

import com.netease.mobile.link.BaseView;
import com.netease.mobile.link.InputCallback;

public final class BaseViewInputCallback implements InputCallback {

    public final BaseView baseView;

    public BaseViewInputCallback(BaseView baseView) {
        this.baseView = baseView;
    }

    @Override
    public void onStart() {
        this.baseView.onPageStarted();
    }

    @Override
    public void onFinish() {
        this.baseView.onPageFinished();
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void onWindowClosed() {
    }
}
