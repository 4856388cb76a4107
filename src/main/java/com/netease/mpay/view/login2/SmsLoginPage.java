/*
 * Logs in with an email by SMS code sent to the phone linked to that email. The code button checks
 * the email and either asks the view to look up the linked mobile, or reuses the one found before
 * for the same email. The login button needs that stored mobile and a typed code before asking the
 * view to verify. lastAccount and relatedMobile carry the lookup result between the two buttons.
 * All network work is handed to SmsLoginView, which reports back through the callback interfaces.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.PhoneNumberUtils;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.storage.dao.GameConfigStore;

public class SmsLoginPage extends BaseLoginPage<String, SmsLoginPage.SmsLoginView> {

    private com.netease.mpay.view.widget.PlainAccountInput emailBox;
    private com.netease.mpay.view.widget.CaptchaInput captchaBox;
    /**
     * Null until requestCode reports success through onCodeSent, which is the only place it and
     * lastAccount are set.
     */
    private EmailRelatedMobile relatedMobile;
    private String lastAccount;

    private TextView smsMessage;
    private Button sendButton;

    public SmsLoginPage(Activity activity, String email, SmsLoginView viewInterface) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_urs_sms), email, viewInterface);
    }

    @Override
    void bindView() {
        // The email box's action moves focus to the code field. The null check covers it firing
        // before captchaBox is assigned a few lines below.
        emailBox = new com.netease.mpay.view.widget.PlainAccountInput(rootView.findViewById(R.id.netease_mpay__urs_email_box), new com.netease.mpay.widget.SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (null != captchaBox) {
                    captchaBox.focus();
                }
            }
        }, new GameConfigStore(activity).load().inputStyle);

        // The email passed in is only shown as a hint, not filled in as text.
        if (null != initData) {
            emailBox.setHint(initData);
        }

        // One listener serves both the code field's own action and the login button.
        View.OnClickListener smsLoginClick = new SmsLoginClick().build();
        captchaBox = new com.netease.mpay.view.widget.CaptchaInput(activity, rootView.findViewById(R.id.netease_mpay__sms_box), new SmsCodeClick().build(), smsLoginClick);
        smsMessage = (TextView) rootView.findViewById(R.id.netease_mpay__sms_msg);
        sendButton = (Button) rootView.findViewById(R.id.netease_mpay__login);
        sendButton.setOnClickListener(smsLoginClick);
    }

    /**
     * Checks run in order and the first failure ends them: empty email, empty code, no lookup yet,
     * lookup with no mobile. Only then is the code submitted with the stored mobile.
     */
    private class SmsLoginClick extends com.netease.mpay.widget.SafeClickListener {
        @Override
        protected void onSafeClick(View v) {

            String account = emailBox.getText();
            if (TextUtils.isEmpty(account)) {
                viewInterface.onEmptyAccount();
                return;
            }

            String captcha = captchaBox.getText();
            if (TextUtils.isEmpty(captcha)) {
                viewInterface.showMessage(PluginHolder.getString(activity, R.string.netease_mpay__login_input_captcha));
                captchaBox.focus();
            } else if (null == relatedMobile) {
                viewInterface.showMessage(PluginHolder.getString(activity, R.string.netease_mpay__urs_login_sms_refetch));
                captchaBox.clear();
                captchaBox.focus();
            } else if (TextUtils.isEmpty(relatedMobile.mobile)) {
                viewInterface.showMessage(PluginHolder.getString(activity, R.string.netease_mpay__urs_login_no_bind_phone));
            } else {
                viewInterface.submitCode(account, relatedMobile.mobile, captcha, new SmsVerifyCallback() {
                    @Override
                    public void onVerified() {
                        // After verification the code field is cleared and refocused.
                        captchaBox.clear();
                        captchaBox.focus();
                    }
                });
            }
        }
    }

    /**
     * The email must be non-empty and pass isValidEmail before any code is requested. The
     * countdown on the code field starts only when onCodeResent is called.
     */
    private class SmsCodeClick extends com.netease.mpay.widget.SafeClickListener {
        @Override
        protected void onSafeClick(View v) {
            String account = emailBox.getText();
            if (TextUtils.isEmpty(account)) {
                viewInterface.onEmptyAccount();
            } else if (!PhoneNumberUtils.isValidEmail(account)) {
                viewInterface.onInvalidAccount();
            } else {
                // Example: after a lookup for a@x, tapping again with a@x skips the lookup and
                // goes straight to resend. Changing the email to b@x does a new lookup.
                if (account.equals(lastAccount) && null != relatedMobile) {
                    smsMessage.setText(String.format(PluginHolder.getString(activity, R.string.netease_mpay__urs_login_sms_msg_has_sent), PhoneNumberUtils.formatPhoneDisplay(relatedMobile.displayMobile)));
                    viewInterface.resendCode(relatedMobile, lastAccount, new SmsResendCallback() {
                        @Override
                        public void onCodeResent() {
                            captchaBox.startCountdown(activity);
                        }
                    });
                } else {
                    smsMessage.setText(PluginHolder.getString(activity, R.string.netease_mpay__urs_login_sms_msg_default));
                    viewInterface.requestCode(account, new SmsCodeListener() {
                        @Override
                        public void onCodeSent(EmailRelatedMobile mobile, String account) {
                            // The account reported by the callback is stored, not the text typed
                            // at tap time.
                            lastAccount = account;
                            relatedMobile = mobile;
                            smsMessage.setText(String.format(PluginHolder.getString(activity, R.string.netease_mpay__urs_login_sms_msg_has_sent), PhoneNumberUtils.formatPhoneDisplay(mobile.displayMobile)));
                            // Right after the lookup, resendCode is called too, so both paths
                            // start the countdown the same way.
                            viewInterface.resendCode(relatedMobile, lastAccount, new SmsResendCallback() {
                                @Override
                                public void onCodeResent() {
                                    captchaBox.startCountdown(activity);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    public interface SmsCodeListener {
        void onCodeSent(EmailRelatedMobile relatedMobile, String account);
    }

    public interface SmsResendCallback {
        void onCodeResent();
    }

    public interface SmsVerifyCallback {
        void onVerified();
    }

    /**
     * Callbacks the page uses for lookup, sending, verification and the two email errors.
     */
    public interface SmsLoginView extends PageView {
        void requestCode(String account, SmsCodeListener callback);

        void resendCode(EmailRelatedMobile mobile, String account, SmsResendCallback callback);

        void submitCode(String account, String mobile, String code, SmsVerifyCallback callback);

        void onEmptyAccount();

        void onInvalidAccount();
    }
}
