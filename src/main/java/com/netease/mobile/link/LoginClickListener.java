package com.netease.mobile.link;

import android.view.View;

public final class LoginClickListener extends CustomClickListener {

    public final SmsVerifyPage target;
    public final String param;

    public LoginClickListener(SmsVerifyPage target, String param) {
        this.target = target;
        this.param = param;
    }

    @Override
    public final void onCustomClick(View v) {
        final LoginInfo apiConfig = MobileLinkSession.getInstance().loginInfo;
        // The progress shown here is expected to be dismissed by VerifyCallback when the
        // request finishes.
        ProgressManager.getInstance().showProgress(target.activity);
        new SendSmsTask(apiConfig.getSessionInfo(), target.config.type.value, param, 4, 2,
            new VerifyCallback(target)).start();
    }


}
