/*
 * Reads the checkbox at click time. When it is checked, an OnePassTokenTask runs for the page's
 * activity. Its token and secret, with the session's ydBusinessId, go into an UpdateMobileRequest
 * whose result YdLoginCallback handles. A failed token attempt shows response.message as an
 * overlay.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

/**
 * 协议勾选点击监听器。勾选状态下点击先获取一键登录 token，
 * 获取成功后提交手机号更新。未勾选时显示提示。
 */
public final class ProtocolCheckListener extends CustomClickListener {

    public final YdPhoneLoginPage page;

    public final ToggleButton protocolCheckbox;

    public ProtocolCheckListener(YdPhoneLoginPage page, ToggleButton protocolCheckbox) {
        super();
        this.page = page;
        this.protocolCheckbox = protocolCheckbox;
    }

    @Override
    public final void onCustomClick(View view) {
        if (protocolCheckbox.isChecked()) {
            // No progress dialog is shown while the token task runs; it appears only after a token
            // has arrived.
            OnePassTokenTask request = new OnePassTokenTask(page.activity, new ResultCallback<OnePassTokenTask.TokenResult>() {
                @Override
                public final void onResult(ResponseWrapper<OnePassTokenTask.TokenResult> response) {
                    if (response.success) {
                        OnePassTokenTask.TokenResult data = response.data;
                        LoginInfo config = MobileLinkSession.getInstance().loginInfo;
                        ProgressManager.getInstance().showProgress(page.activity);
                        // The scene comes from the page's config type. The session's LoginInfo is
                        // read when the token callback runs, not at click time.
                        UpdateMobileRequest network = new UpdateMobileRequest(config.getSessionInfo(), page.config.type);
                        UpdateMobileRequest tokenRequest = network.withYdToken(
                                MobileLinkSession.getInstance().ydBusinessId, data.token, data.secret);
                        YdLoginCallback callback = new YdLoginCallback(page);
                        new RequestExecutor(tokenRequest, callback).start();
                    } else {
                        ProgressOverlay.show(page.activity, response.message);
                    }
                }
            });
            request.start();
        } else {
            // An unchecked box sends nothing and only shows the protocol reminder.
            String message = page.activity.getString(R.string.mobile_link__error_protocol_unchecked);
            ProgressOverlay.show(page.activity, message);
        }
    }
}
