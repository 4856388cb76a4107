/*
 * Page where the user enters a new phone number and SMS code to bind. initViews builds the phone
 * and SMS helpers from the layout and wires the SMS next button, keyboard action and link button.
 * The static helpers read those helpers, so they depend on initViews having run. validateAndLink
 * checks both fields and sends an UpdateMobileRequest whose result goes to LinkResultListener, and
 * requestLink sends an SMS request through SendSmsTask.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/**
 * 绑定、换绑新手机号Fragment
 *
 */

public final class PhoneInputPage extends BaseFragment {

    public PhoneInputHelper phoneBox;
    public SmsInputField smsBox;

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__input_phone_sms;
    }

    /**
     * 校验手机号和短信验证码，通过后提交绑定请求
     */
    public static void validateAndLink(PhoneInputPage page) {
        // Before initViews both helpers are null, so validation returns without showing any
        // message.
        if (null == page.phoneBox || null == page.smsBox) {
            return;
        }
        String newPhone = page.phoneBox.phoneInput.getText();
        // The phone is checked first, so when both fields are empty only the missing-phone message
        // appears.
        if (TextUtils.isEmpty(newPhone)) {
            String nullMobile = page.activity.getString(R.string.mobile_link__error_phone_null);
            ProgressOverlay.show(page.activity, nullMobile);
        } else if (TextUtils.isEmpty(page.smsBox.getText())) {
            String nullCode = page.activity.getString(R.string.mobile_link__error_sms_null);
            ProgressOverlay.show(page.activity, nullCode);
        } else {
            LoginInfo apiConfig = MobileLinkSession.getInstance().loginInfo;
            // This progress is dismissed by LinkResultListener when the response arrives, whether
            // it succeeds or fails.
            ProgressManager.getInstance().showProgress(page.activity);
            String phone = page.phoneBox.getPhone();
            String smsCode = page.smsBox.getText();
            UpdateMobileRequest request = new UpdateMobileRequest(apiConfig.getSessionInfo(), page.config.type);
            new RequestExecutor(request.withMobileAndSmsCode(phone, smsCode), new LinkResultListener(page)).start();
        }
    }

    /**
     * Unlike validateAndLink, this does no null or empty checks, so phoneBox must already be set
     * by initViews.
     */
    public static void requestLink(PhoneInputPage page) {
        LoginInfo apiConfig = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);
        new SendSmsTask(apiConfig.getSessionInfo(), page.config.type.value, page.phoneBox.getPhone(),
                1, 1, new RequestLinkListener(page)).start();
    }

    @Override
    public final void initViews(View content) {
        phoneBox = new PhoneInputHelper(this, activity,
                content.findViewById(R.id.ll_mobile_link__phone_box));
        // The next-button listener goes through enableInnerClick, so repeat taps within a second
        // are dropped.
        smsBox = new SmsInputField(activity, content.findViewById(R.id.ll_mobile_link__sms_box),
                new NextButtonClickListener(this).enableInnerClick(), new BindKeyboardClickListener(this));
        smsBox.input.setHint(activity.getString(R.string.mobile_link__input_sms_hint));
        Button linkButton = content.findViewById(R.id.btn_mobile_link__link_phone);
        // The link button may be absent from the layout; when present, its listener is throttled
        // the same way.
        if (null != linkButton) {
            linkButton.setOnClickListener(new SubmitClickListener(this).enableInnerClick());
        }
    }

    @Override
    public final String getTrackName() {
        return "bm_other_mobile";
    }

}
