/*
 * Shows the one-pass login screen and turns its taps into Listener calls, with the Builder holding
 * the numbers it displays. show() must run first: it sets the content view, binds every button and
 * stores the agreement box that isAgreed() later reads. The login button first runs the one-pass
 * check through the listener. Once updateOnePassInfo() has stored a found number, the same button
 * asks for a code to that number and stays disabled until reset(). While the agreement box is
 * unchecked, both login buttons only show a message.
 */
package com.netease.mpay.view.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.storage.model.SdkConfig;

import java.util.ArrayList;

/**
 * The one-pass screen: the device's number and its account with the one-pass login (or, without
 * them, the one-pass check again), another number to log in by SMS, the agreement and its rules,
 * back and close.
 */
public class OneKeyView {
    /**
     * Implemented by the screen: isOnePassAvailable and onBindLogo are called once from show(),
     * and the other methods answer taps.
     */
    public interface Listener {
        void onOnePassClick();

        void onBindLogo(ImageView logoView);

        void onMobileSubmit(String mobile);

        void onAgreementChecked(boolean checked);

        void onMessage(String message);

        boolean isOnePassAvailable();

        void onPrivacyRuleClick();

        void onVerifyCode(String mobile);

        void onServiceRuleClick();

        void onOtherRuleClick(String url);

        void onCloseClick();

        void onBackClick();
    }

    /**
     * Holds what the screen displays. The one-pass number and label start null and are filled by
     * setOnePassInfo, which is also how updateOnePassInfo changes them later.
     */
    public static class Builder {
        String mobile;
        /**
         * Null or empty means no one-pass number has been found yet, and that decides what the
         * login button does.
         */
        String onePassMobile;
        String onePassLabel;

        public Builder(ArrayList<ChannelInfo> channels) {
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setAccount(String account) {
            return this;
        }

        public Builder setOnePassInfo(String mobile, String label, String value, int option) {
            onePassMobile = mobile;
            onePassLabel = label;
            return this;
        }
    }

    private final FragmentActivity activity;
    private final Builder builder;
    private final Listener listener;
    private CheckBox agreement;

    public OneKeyView(FragmentActivity activity, Builder builder, Listener listener, SdkConfig config) {
        this.activity = activity;
        this.builder = builder;
        this.listener = listener;
    }

    public void show() {
        activity.setContentView(R.layout.netease_mpay__one_key_login);
        // The one-pass box is shown or hidden only here, so a later change in availability has no
        // effect until show() runs again.
        activity.findViewById(R.id.netease_mpay__one_pass_box).setVisibility(listener.isOnePassAvailable() ? View.VISIBLE : View.GONE);
        listener.onBindLogo((ImageView) activity.findViewById(R.id.netease_mpay__login_logo));
        // Kept in a field because isAgreed() reads it on every login tap.
        agreement = activity.findViewById(R.id.netease_mpay__rule_selected);
        agreement.setOnCheckedChangeListener((button, checked) -> listener.onAgreementChecked(checked));
        final EditText mobile = activity.findViewById(R.id.netease_mpay__editor_mobile);
        mobile.setText(builder.mobile);
        // Without a number, the tap runs the one-pass check. Once a number is found, the tap
        // disables this button and asks for a code to that number, and only reset() enables the
        // button again.
        activity.findViewById(R.id.netease_mpay__login).setOnClickListener(v -> {
            if (!isAgreed()) {
                return;
            }
            if (TextUtils.isEmpty(builder.onePassMobile)) {
                listener.onOnePassClick();
            } else {
                v.setEnabled(false);
                listener.onVerifyCode(builder.onePassMobile);
            }
        });
        activity.findViewById(R.id.netease_mpay__login_login).setOnClickListener(v -> {
            if (isAgreed()) {
                // The typed number is sent trimmed, and an empty field still reaches
                // onMobileSubmit, so checking it is the listener's job.
                listener.onMobileSubmit(mobile.getText().toString().trim());
            }
        });
        activity.findViewById(R.id.netease_mpay__privacy_rule).setOnClickListener(v -> listener.onPrivacyRuleClick());
        activity.findViewById(R.id.netease_mpay__service_rule).setOnClickListener(v -> listener.onServiceRuleClick());
        activity.findViewById(R.id.netease_mpay__mobile_back).setOnClickListener(v -> listener.onBackClick());
        activity.findViewById(R.id.netease_mpay__mobile_close).setOnClickListener(v -> listener.onCloseClick());
        // Fills the one-pass number and account line from the builder; both stay blank until a
        // number is found.
        update();
    }

    /** The one-pass check of a tap found the number and its account. */
    public void updateOnePassInfo(String mobile, String label, String value, int option) {
        // The builder keeps only the number and the label, which update() then shows.
        builder.setOnePassInfo(mobile, label, value, option);
        update();
    }

    /** After a failed one-pass login: it can be tapped again. */
    public void reset() {
        activity.findViewById(R.id.netease_mpay__login).setEnabled(true);
    }

    private boolean isAgreed() {
        // When the box is unchecked, the listener gets the agree-to-the-rules message and the
        // caller stops, because the box is read again for the result.
        if (!agreement.isChecked()) {
            listener.onMessage(activity.getString(R.string.netease_mpay__agree_rule_to_login));
        }
        return agreement.isChecked();
    }

    /**
     * Looks up views of the layout set in show(), so it only works after show(). A null or empty
     * label gives an empty account line rather than the formatted text with nothing in it.
     */
    private void update() {
        ((TextView) activity.findViewById(R.id.netease_mpay__one_pass_mobile)).setText(builder.onePassMobile);
        ((TextView) activity.findViewById(R.id.netease_mpay__one_pass_account)).setText(TextUtils.isEmpty(builder.onePassLabel)
                ? "" : activity.getString(R.string.netease_mpay__one_pass_account, builder.onePassLabel));
    }
}
