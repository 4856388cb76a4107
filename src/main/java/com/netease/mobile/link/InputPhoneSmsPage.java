/*
 * Collects a phone number and an SMS code on one page. initViews builds a phone panel and an SMS
 * panel and wires their listeners to this page. The two static helpers act on a page whose panels
 * initViews has already built. requestSmsCode sends a code to the entered phone. submitPhone
 * checks both fields before opening the agreement dialog.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InputPhoneSmsPage extends BaseFragment {
    public SmsInputField smsPanel;
    public PhoneInputHandler phonePanel;

    /**
     * Does nothing if either panel is missing. An empty phone is reported before an empty code,
     * and only when both are filled does it open the agreement dialog with the phone text and a
     * ContinueClickListener for this page.
     */
    public static void submitPhone(InputPhoneSmsPage page) {
        if (page.phonePanel != null) {
            if (page.smsPanel != null) {
                if (TextUtils.isEmpty(page.phonePanel.phoneInput.getText())) {
                    String error = page.activity.getString(R.string.mobile_link__error_phone_null);
                    ProgressOverlay.show(page.activity, error);
                } else if (TextUtils.isEmpty(page.smsPanel.getText())) {
                    String error = page.activity.getString(R.string.mobile_link__error_sms_null);
                    ProgressOverlay.show(page.activity, error);
                } else {
                    AgreementDialog.show(page.activity, page.phonePanel.phoneInput.getText(), new ContinueClickListener(page));
                }
            }
        }
    }

    public static void requestSmsCode(InputPhoneSmsPage page) {
        // Expects a loaded LoginInfo and a built phonePanel, since both are dereferenced without
        // checks.
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);

        // Sends the session info, the page config's type value and the entered phone.
        // InputPhoneSmsSentCallback receives the outcome after the progress indicator has been
        // shown.
        new SendSmsTask(loginInfo.getSessionInfo(), page.config.type.value, page.phonePanel.getPhone(), 1, 1, new InputPhoneSmsSentCallback(page)).start();
    }

    @Override
    public final String getTrackName() {
        return "role_login_bm_mobile";
    }

    @Override
    public final void initViews(View view) {
        // With an area code set, the title is hidden (8 is View.GONE) and the hint's top margin
        // becomes mobile_link__space_40.
        if (!TextUtils.isEmpty(config.areaCode)) {
            view.findViewById(R.id.tv_mobile_link__title).setVisibility(8);
            TextView hintView = view.findViewById(R.id.tv_mobile_link__hint);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintView.getLayoutParams();
            params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.mobile_link__space_40);
            hintView.setLayoutParams(params);
        }

        // The tagged hint text is set whether or not the title was hidden.
        TagTextParser.setTaggedText((TextView) view.findViewById(R.id.tv_mobile_link__hint), activity.getString(R.string.mobile_link__role_upgrade_link_new_hint));

        phonePanel = new PhoneInputHandler(this, activity, view.findViewById(R.id.ll_mobile_link__phone_box));
        // The SMS panel gets a click listener for sending a code and a keyboard-submit listener,
        // both bound to this page.
        smsPanel = new SmsInputField(activity, view.findViewById(R.id.ll_mobile_link__sms_box), new InputPhoneSendSmsClickListener(this).enableInnerClick(), new InputPhoneKeyboardSubmitListener(this));
        smsPanel.input.setHint(activity.getString(R.string.mobile_link__input_sms_hint));

        ((Button) view.findViewById(R.id.btn_mobile_link__link_phone)).setOnClickListener(new ResendClickListener(this).enableInnerClick());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__input_phone_sms_related_login;
    }
}
