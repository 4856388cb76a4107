/*
 * Screen that verifies, by SMS, a phone already tied to the account. When the session has no
 * current link mobile it verifies the history mobile instead, and isHistoryPhone drives that
 * choice throughout: track name, labels, SMS request arguments and bind type. initViews wires the
 * SMS box, may request a code at once, and installs the confirm listener. sendSms reads the typed
 * code and posts an UpdateMobileRequest whose reply goes to BoundPhoneVerifyCallback. Progress is
 * shown before each request and dismissed by its callback.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class BoundPhoneSmsVerifyPage extends BaseFragment {
    /**
     * Created in initViews; sendSms does nothing while it is still null.
     */
    public SmsInputField smsBox;

    @Override
    public final String getTrackName() {
        return isHistoryPhone() ? "bm_verify_sms_used" : "bm_verify_sms_current";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__input_sms;
    }

    // no current mobile means the history mobile has to be verified
    public final boolean isHistoryPhone() {
        return TextUtils.isEmpty(MobileLinkSession.getInstance().getLinkMobile());
    }

    /**
     * True for the three update scenes. It switches the confirm label to "next" and makes a
     * successful verify open the plain page instead of going through the link dispatcher.
     */
    public final boolean isUpdateFlow() {
        FlowScene type = this.config.type;
        return FlowScene.Update == type || FlowScene.Verify_Update == type || FlowScene.Status_Update == type;
    }

    @Override
    public final void initViews(View view) {
        final String linkMobile = MobileLinkSession.getInstance().getLinkMobile();
        String historyMobile = MobileLinkSession.getInstance().getHistoryMobile();
        // With a current link mobile that number is verified; otherwise the stored history mobile
        // is kept.
        if (!isHistoryPhone()) {
            historyMobile = linkMobile;
        }
        this.smsBox = new SmsInputField(this.activity, view.findViewById(R.id.ll_mobile_link__sms_box), new ActionClickListener(this, historyMobile).enableInnerClick(), new VerifySmsClickListener(this, historyMobile));
        this.smsBox.input.setHint(this.activity.getString(R.string.mobile_link__input_sms_hint));
        // A code is requested at once only when the flow config carries an area code; otherwise
        // none is sent here.
        if (!TextUtils.isEmpty(this.config.areaCode)) {
            requestSmsCode(historyMobile);
        }
        TextView tvPhoneCurrent = (TextView) view.findViewById(R.id.tv_mobile_link__current_phone);
        if (tvPhoneCurrent != null) {
            String currentText = isHistoryPhone() ? this.activity.getString(R.string.mobile_link__history_phone_is, PhoneUtils.format(historyMobile)) : this.activity.getString(R.string.mobile_link__current_phone_is, PhoneUtils.format(linkMobile));
            tvPhoneCurrent.setText(currentText);
        }
        TextView tvHasMobileDisabled = (TextView) view.findViewById(R.id.tv_mobile_link__has_mobile_disabled);
        // The "mobile disabled" link appears only for a current mobile and only when the session
        // enables it; visibility 0 shows it and 8 removes it from the layout.
        if (!isHistoryPhone() && MobileLinkSession.getInstance().showMobileDisabled) {
            tvHasMobileDisabled.setVisibility(0);
            TouchAreaUtils.enlargeTouchArea(tvHasMobileDisabled).setOnClickListener(new UnbindClickListener(this).enableInnerClick());
        } else {
            tvHasMobileDisabled.setVisibility(8);
        }
        Button confirmBtn = (Button) view.findViewById(R.id.btn_mobile_link__confirm);
        if (confirmBtn != null) {
            confirmBtn.setText(isUpdateFlow() ? R.string.mobile_link__next : R.string.mobile_link__link_phone);
            final String phone = historyMobile;
            confirmBtn.setOnClickListener(new SmsVerifyClickListener(this, phone).enableInnerClick());
        }
    }

    public final void requestSmsCode(String phoneNumber) {
        final LoginInfo config = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(this.activity);
        // The two integer arguments differ by case, one pair for the history mobile and another
        // for the current one. On success the SMS box starts its countdown; on failure the server
        // message is shown.
        new SendSmsTask(config.getSessionInfo(), this.config.type.value, phoneNumber, isHistoryPhone() ? 3 : 2, isHistoryPhone() ? 1 : 2, new ResultCallback<TokenResult>() {
            @Override
            public final void onResult(ResponseWrapper<TokenResult> responseWrapper) {
                ProgressManager.getInstance().dismissProgress();
                if (responseWrapper.success) {
                    BoundPhoneSmsVerifyPage.this.smsBox.startCountdown(BoundPhoneSmsVerifyPage.this.activity);
                    return;
                }
                ProgressOverlay.show(BoundPhoneSmsVerifyPage.this.activity, responseWrapper.message);
            }
        }).start();
    }

    public static void sendSms(BoundPhoneSmsVerifyPage page, String prevMobile) {
        if (page.smsBox != null) {
            String smsCode = page.smsBox.getText();
            // An empty code stops here with an error message, before any progress indicator or
            // request.
            if (TextUtils.isEmpty(smsCode)) {
                String errorMsg = page.activity.getString(R.string.mobile_link__error_sms_null);
                ProgressOverlay.show(page.activity, errorMsg);
                return;
            }
            LoginInfo config = MobileLinkSession.getInstance().loginInfo;
            ProgressManager.getInstance().showProgress(page.activity);
            UpdateMobileRequest request = new UpdateMobileRequest(config.getSessionInfo(), page.config.type);
            // The previous number always comes from the login info's link mobile, whichever phone
            // is being verified.
            request.prevMobileNum = config.linkMobile;
            // A history phone is sent as bind type 4 with its number and code; a current phone is
            // sent as bind type 5 with only the code.
            if (page.isHistoryPhone()) {
                request.bindType = 4;
                request.mobileNum = prevMobile;
                request.smsCode = smsCode;
            } else {
                request.bindType = 5;
                request.smsCode = smsCode;
            }
            if (page.isUpdateFlow()) {
                request.markAsUpdate();
            }
            new RequestExecutor(request, new BoundPhoneVerifyCallback(page)).start();
        }
    }
}
