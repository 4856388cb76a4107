/*
 * Shows the number-entry screen and sends the trimmed number to the callback when the login button
 * is tapped.
 */
package com.netease.mpay.view.mobile;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.storage.model.SdkConfig;

/**
 * The number-entry screen: the tip, the mobile field and its login button.
 */
public class MobileInputView {
    public interface Callback {
        void onSubmit(String mobile);

        void onMessage(String message);

        void onHide();

        void onShow();
    }

    private final FragmentActivity activity;
    private final MobileInputOptions.Params params;
    private final Callback callback;

    public MobileInputView(FragmentActivity activity, MobileInputOptions.Params params, Callback callback, SdkConfig config) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    /** Shows the screen. */
    public void e() {
        // Has to come first, because the findViewById lookups below search only the content set
        // here.
        activity.setContentView(R.layout.netease_mpay__mobile_input);
        ((TextView) activity.findViewById(R.id.netease_mpay__mobile_tips)).setText(params.tips);
        final EditText mobile = activity.findViewById(R.id.netease_mpay__mobile_input);
        mobile.setText(params.mobile);
        // The field is read when the button is tapped, not now, so the number sent is whatever the
        // user typed, trimmed. An empty string is passed on as it is.
        activity.findViewById(R.id.netease_mpay__login).setOnClickListener(v -> callback.onSubmit(mobile.getText().toString().trim()));
    }
}
