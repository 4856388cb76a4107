/*
 * Builds the mobile login screen from its layout and turns every tap into a call on the Listener,
 * which owns all login work; the view only reads fields and shows state. show() must run first: it
 * sets the layout and stores the code field, the password field and the SMS button helper that
 * switchToSms, switchToPassword, refresh and update use. The smsMode flag decides which field is
 * visible and which listener method the login and switch buttons call. It changes only through
 * switchToSms and switchToPassword, and each of them redraws through update.
 */
package com.netease.mpay.view.screen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.view.login2.SmsCodeView;

/**
 * The mobile login screen: the number, a code sent by SMS or the account's password, the login
 * button, the switch between the two modes and the way back to the other logins.
 */
public class MobileLoginView {
    /**
     * Held as given; only mobile and account are read here, for the title.
     */
    public static class Params {
        final String mobile;
        final String account;
        final String extraData;

        public Params(String mobile, String account, String extraData) {
            this.mobile = mobile;
            this.account = account;
            this.extraData = extraData;
        }
    }

    public interface Listener {
        void onBack();

        void onClose();

        void onSmsLogin(String captcha);

        void onSendSms(SmsCodeView.SmsCallback sendListener);

        void onNavigate();

        void onSmsModeSelected();

        void onMessage(String message);

        void onPasswordLogin(String password);

        void onPasswordModeSelected();
    }

    private final FragmentActivity activity;
    private final Params params;
    private final Listener listener;
    /**
     * Starts true, so the screen opens on the SMS code box until switchToPassword is called.
     */
    private boolean smsMode = true;
    private EditText code;
    private EditText password;
    private SmsCodeView smsCode;

    public MobileLoginView(FragmentActivity activity, Params params, Listener listener, SdkConfig config) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void show() {
        // Once the layout is set, the title takes the account when it is non-empty, else the
        // mobile number; with account null or "" and mobile "13800000000", the number is shown.
        activity.setContentView(R.layout.netease_mpay__mobile_login);
        ((TextView) activity.findViewById(R.id.netease_mpay__mobile_title)).setText(activity.getString(
                R.string.netease_mpay__mobile_title, params.account == null || params.account.isEmpty() ? params.mobile : params.account));
        code = activity.findViewById(R.id.netease_mpay__sms_code);
        password = activity.findViewById(R.id.netease_mpay__password);
        final Button send = activity.findViewById(R.id.netease_mpay__sms_send);
        smsCode = new SmsCodeView(send);
        // Each tap asks SmsCodeView for a fresh callback and hands it to the listener, which
        // reports through it how the send went.
        send.setOnClickListener(v -> listener.onSendSms(smsCode.startSending()));
        activity.findViewById(R.id.netease_mpay__login).setOnClickListener(v -> {
            // The SMS code is trimmed before it is passed on; the password is passed exactly as
            // typed, so leading or trailing spaces count.
            if (smsMode) {
                listener.onSmsLogin(code.getText().toString().trim());
            } else {
                listener.onPasswordLogin(password.getText().toString());
            }
        });
        activity.findViewById(R.id.netease_mpay__mobile_switch_mode).setOnClickListener(v -> {
            // The button does not flip smsMode itself: it asks the listener for the other mode,
            // and the screen changes only when switchToPassword or switchToSms is called back.
            if (smsMode) {
                listener.onPasswordModeSelected();
            } else {
                listener.onSmsModeSelected();
            }
        });
        activity.findViewById(R.id.netease_mpay__mobile_back).setOnClickListener(v -> listener.onBack());
        activity.findViewById(R.id.netease_mpay__mobile_close).setOnClickListener(v -> listener.onClose());
        activity.findViewById(R.id.netease_mpay__mobile_other).setOnClickListener(v -> listener.onNavigate());
        // Draws the starting mode once every field above has been found.
        update();
    }

    public void switchToSms() {
        smsMode = true;
        update();
    }

    public void switchToPassword() {
        smsMode = false;
        update();
    }

    /** After a failed login: the code is asked again. */
    public void refresh() {
        code.setText("");
        password.setText("");
    }

    /**
     * Keeps exactly one of the SMS box and the password field visible, and labels the switch
     * button with the mode it would move to.
     */
    private void update() {
        activity.findViewById(R.id.netease_mpay__sms_box).setVisibility(smsMode ? View.VISIBLE : View.GONE);
        password.setVisibility(smsMode ? View.GONE : View.VISIBLE);
        ((TextView) activity.findViewById(R.id.netease_mpay__mobile_switch_mode)).setText(smsMode
                ? R.string.netease_mpay__mobile_use_password : R.string.netease_mpay__mobile_use_sms);
    }
}
