/*
 * Runs the phone-plus-SMS related-login screen. initViews lays out the hint and builds the phone
 * and SMS widgets, sendSms asks for a code, and submitLogin checks both fields and then sends an
 * UpdateMobileRequest. Each network step shows the shared progress dialog first, and
 * SmsSendCallback or SmsCodeCallback dismisses it. The scene comes from config.type, and both
 * requests read the session's current LoginInfo at call time.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 关联登录界面：包含手机号输入框、短信验证码输入框和登录按钮 */
public final class LinkPage extends BaseFragment {

    /**
     * Both input wrappers stay null until initViews runs, which is why submitLogin checks them.
     */
    public PhoneAreaInput phoneBox;

    public SmsInputField smsBox;

    /**
     * Shows progress before sending. SmsSendCallback later dismisses it and, on success, starts
     * the resend countdown in smsBox. The number sent comes from phoneBox.getPhone().
     */
    public static void sendSms(LinkPage page) {
        LoginInfo config = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);
        SendSmsTask request = new SendSmsTask(config.getSessionInfo(), page.config.type.value,
                page.phoneBox.getPhone(), 1,
                1, new SmsSendCallback(page));
        request.send();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__input_phone_sms_related_login;
    }

    public static void submitLogin(LinkPage page) {
        // Clicks that arrive before initViews has built the inputs are ignored without any
        // message.
        if (page.phoneBox == null) {
            return;
        }
        if (page.smsBox == null) {
            return;
        }
        Context context;
        int messageId;
        // Emptiness is tested on the raw field text, while the request uses getPhone(). A blank
        // phone is checked before a blank code, so only one message shows at a time.
        if (TextUtils.isEmpty(page.phoneBox.phoneInput.getText())) {
            context = page.activity;
            messageId = R.string.mobile_link__error_phone_null;
        } else if (TextUtils.isEmpty(page.smsBox.getText())) {
            context = page.activity;
            messageId = R.string.mobile_link__error_sms_null;
        } else {
            // Only this branch returns early. Both error branches fall through to the overlay call
            // with their own message.
            LoginInfo config = MobileLinkSession.getInstance().loginInfo;
            ProgressManager.getInstance().showProgress(page.activity);
            String phone = page.phoneBox.getPhone();
            String code = page.smsBox.getText();
            UpdateMobileRequest request = new UpdateMobileRequest(
                    config.getSessionInfo(), page.config.type);
            UpdateMobileRequest smsRequest = request.withMobileAndSmsCode(phone, code);
            SmsCodeCallback callback = new SmsCodeCallback(page);
            RequestExecutor handler = new RequestExecutor(
                    smsRequest,
                    callback);
            handler.start();
            return;
        }
        String message = context.getString(messageId);
        ProgressOverlay.show(page.activity, message);
    }

    @Override
    public final String getTrackName() {
        return "login_bm_mobile";
    }

    @Override
    public final void initViews(View view) {
        // A non-empty areaCode hides the title and moves the hint down by the
        // mobile_link__space_40 dimension. The cast requires the hint's parent to be a
        // LinearLayout.
        if (!TextUtils.isEmpty(config.areaCode)) {
            view.findViewById(R.id.tv_mobile_link__title).setVisibility(View.GONE);
            View hintView = view.findViewById(R.id.tv_mobile_link__hint);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintView
                    .getLayoutParams();
            layoutParams.topMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.mobile_link__space_40);
            hintView.setLayoutParams(layoutParams);
        }
        TextView hintText = (TextView) view.findViewById(R.id.tv_mobile_link__hint);
        MobileLinkSession session = MobileLinkSession.getInstance();
        String guideText = session.guideResult.guideText;
        // The session's guide text is used when present; an empty one falls back to the bundled
        // hint string. TagTextParser renders either one.
        if (TextUtils.isEmpty(guideText)) {
            guideText = session.context.getString(R.string.mobile_link__related_login_guide_mobile_hint2);
        }
        TagTextParser.setTaggedText(hintText, guideText);
        phoneBox = new PhoneAreaInput(this,
                activity, view.findViewById(R.id.ll_mobile_link__phone_box));
        SmsInputField smsInput = smsBox = new SmsInputField(activity,
                view.findViewById(R.id.ll_mobile_link__sms_box),
                new PhoneNextClickListener(this).enableInnerClick(),
                new BindMobileClickListener(this));
        String hint = activity.getString(R.string.mobile_link__input_sms_hint);
        smsInput.input.setHint(hint);
        Button actionButton = (Button) view.findViewById(R.id.btn_mobile_link__link_phone);
        actionButton.setOnClickListener(new LinkClickListener(this).enableInnerClick());
    }
}
