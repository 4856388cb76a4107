/*
 * Submits the phone and SMS code typed on InputPhoneSmsPage as an UpdateMobileRequest for the
 * page's flow type. A spinner stays up until InputPhoneBindCallback handles the reply.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ContinueClickListener implements View.OnClickListener {
    public final InputPhoneSmsPage linkView;

    public ContinueClickListener(InputPhoneSmsPage linkView) {
        this.linkView = linkView;
    }

    @Override
    public final void onClick(View v) {
        InputPhoneSmsPage page = this.linkView;
        LoginInfo appConfig = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);
        String phone = page.phonePanel.getPhone();
        String smsCode = page.smsPanel.getText();
        UpdateMobileRequest params = new UpdateMobileRequest(appConfig.getSessionInfo(), page.config.type);
        // Both values are read from the panels at click time and are not checked here, so an empty
        // field is sent as typed.
        UpdateMobileRequest smsParams = params.withMobileAndSmsCode(phone, smsCode);
        new RequestExecutor(smsParams, new InputPhoneBindCallback(page)).start();
    }
}
