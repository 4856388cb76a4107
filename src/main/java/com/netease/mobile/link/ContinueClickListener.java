package com.netease.mobile.link;

import android.view.View;

/**
 * A plain click listener, so repeated taps are not filtered like CustomClickListener ones.
 */
public final class ContinueClickListener implements View.OnClickListener {
    public final InputPhoneSmsPage linkView;

    public ContinueClickListener(InputPhoneSmsPage linkView2) {
        this.linkView = linkView2;
    }

    @Override
    public final void onClick(View v) {
        InputPhoneSmsPage page = this.linkView;
        AppConfig2 appConfig = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);
        String phone = page.phoneInput.getPhoneNumber();
        String smsCode = page.smsPanel.getSmsCode();
        BindMobileParams params = new BindMobileParams(appConfig.getAppInfo(), page.config.type);
        params.sessionToken = appConfig.sessionToken;
        // The phone and code are read from the inputs at click time with no emptiness check here.
        BindMobileParams smsParams = params.withPhoneAndCode(phone, smsCode);
        new BindMobileCall(smsParams, new SmsBindResultCallback(page)).execute();
    }
}
