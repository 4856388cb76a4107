/*
 * Shows the captcha login screen and reports its taps to the Listener with the captcha type in
 * use, 1 or 2. show() must run before resetCaptcha() or switchType(), because it sets the code
 * field and the send-button helper they use. The switch button only asks the listener for the
 * other type. The view's own type changes when switchType() is called, which clears the field and
 * frees the send button.
 */
package com.netease.mpay.view.screen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.view.login2.SmsCodeView;

/**
 * The captcha login screen: the number the captcha goes to, the captcha box with its send button,
 * the login button and the switch between an SMS captcha (type 1) and a voice one (type 2).
 */
public class CaptchaView {
    public static class Params {
        final String extraData;
        final MobileLoginIntent.Config config;

        public Params(String extraData, MobileLoginIntent.Config config) {
            this.extraData = extraData;
            this.config = config;
        }
    }

    public interface Listener {
        void onBack();

        void onClose();

        void onSubmitCaptcha(int type, String captcha);

        void onSendCaptcha(int type, SmsCodeView.SmsCallback smsCallback);

        void onMessage(String message);

        void onSwitchType(int type);
    }

    private final FragmentActivity activity;
    private final Params params;
    private final Listener listener;
    /**
     * Starts as 1, and every submit and send reports this value.
     */
    private int type = 1;
    private EditText code;
    private SmsCodeView sendView;

    public CaptchaView(FragmentActivity activity, Params params, Listener listener, SdkConfig config) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void show() {
        activity.setContentView(R.layout.netease_mpay__mobile_login);
        // A null or empty account puts the mobile number in the title instead.
        String account = params.config.getAccount();
        ((TextView) activity.findViewById(R.id.netease_mpay__mobile_title)).setText(activity.getString(
                R.string.netease_mpay__captcha_title, account == null || account.isEmpty() ? params.config.getMobile() : account));
        code = activity.findViewById(R.id.netease_mpay__sms_code);
        Button send = activity.findViewById(R.id.netease_mpay__sms_send);
        sendView = new SmsCodeView(send);
        // startSending() disables the button before the listener runs. The listener must then call
        // onSent or onFailed on the returned callback to start the count-down or free the button.
        send.setOnClickListener(v -> listener.onSendCaptcha(type, sendView.startSending()));
        activity.findViewById(R.id.netease_mpay__login).setOnClickListener(
                v -> listener.onSubmitCaptcha(type, code.getText().toString().trim()));
        // 3 - type flips between the two types: 1 gives 2, and 2 gives 1.
        activity.findViewById(R.id.netease_mpay__mobile_switch_mode).setOnClickListener(v -> listener.onSwitchType(3 - type));
        activity.findViewById(R.id.netease_mpay__mobile_back).setOnClickListener(v -> listener.onBack());
        activity.findViewById(R.id.netease_mpay__mobile_close).setOnClickListener(v -> listener.onClose());
        activity.findViewById(R.id.netease_mpay__mobile_other).setVisibility(View.GONE);
        // Applies the starting type, which also sets the switch label and resets the send button.
        switchType(type);
    }

    /** After a failed submit: the captcha of that type is asked again. */
    public void resetCaptcha(int type) {
        // A reset for a type no longer shown is ignored, so a late failure of the old type keeps
        // what was typed for the new one.
        if (type == this.type) {
            code.setText("");
        }
    }

    /** The captcha comes by SMS (1) or voice call (2); a captcha of the other type is asked anew. */
    public void switchType(int type) {
        this.type = type;
        code.setText("");
        // Stops any running count-down, so a code sent for the old type does not block sending one
        // of the new type. The switch label then offers the type not in use: with voice in use, it
        // shows the SMS option.
        sendView.reset();
        ((TextView) activity.findViewById(R.id.netease_mpay__mobile_switch_mode)).setText(type == 2
                ? R.string.netease_mpay__captcha_use_sms : R.string.netease_mpay__captcha_use_voice);
    }
}
