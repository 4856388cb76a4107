/*
 * Click handler for one-pass binding that stops with an error message unless the protocol toggle
 * is checked. When checked, it starts an OnePassTokenTask. A returned token leads to an
 * UpdateMobileRequest carrying the session's ydBusinessId plus the token and secret, whose
 * response goes to DataResultCallback; a failed task shows its message.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

/**
 * 一键登录时检查协议及登录
 *
 */

public final class ProtocolClickListener extends CustomClickListener {

    public final PhoneVerifyPage page;
    public final ToggleButton protocolToggle;

    public ProtocolClickListener(PhoneVerifyPage page, ToggleButton protocolToggle) {
        this.page = page;
        this.protocolToggle = protocolToggle;
    }

    @Override
    public final void onCustomClick(View v) {
        // The toggle is read at click time, so unchecking it later does not stop a token task
        // already started.
        boolean checked = protocolToggle.isChecked();
        if (checked) {
            // 取得一键登录凭证后发起登录请求
            OnePassTokenTask tokenTask = new OnePassTokenTask(page.activity, new ResultCallback<OnePassTokenTask.TokenResult>() {
                @Override
                public final void onResult(ResponseWrapper<OnePassTokenTask.TokenResult> response) {
                    if (response.success) {
                        OnePassTokenTask.TokenResult result = response.data;
                        LoginInfo apiConfig = MobileLinkSession.getInstance().loginInfo;
                        // Progress appears only once the token has arrived, not while the token
                        // task is running.
                        ProgressManager.getInstance().showProgress(page.activity);
                        UpdateMobileRequest request = new UpdateMobileRequest(apiConfig.getSessionInfo(), page.config.type);
                        UpdateMobileRequest tokenRequest = request.withYdToken(MobileLinkSession.getInstance().ydBusinessId,
                                result.token, result.secret);
                        new RequestExecutor(tokenRequest, new DataResultCallback(page)).start();
                    } else {
                        ProgressOverlay.show(page.activity, response.message);
                    }
                }
            });

            tokenTask.start();
        } else {
            String uncheck = page.activity.getString(R.string.mobile_link__error_protocol_unchecked);
            ProgressOverlay.show(page.activity, uncheck);
        }
    }
}
