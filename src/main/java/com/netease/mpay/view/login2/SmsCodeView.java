package com.netease.mpay.view.login2;

import android.os.CountDownTimer;
import android.widget.Button;

import com.netease.mpay.R;

/**
 * The button that sends an SMS code: it waits while a send runs, counts down a minute after a
 * sent code, and is free again after a failed send.
 */
public class SmsCodeView {
    public interface SmsCallback {
        void onSent();

        void onFailed();
    }

    private final Button button;
    private CountDownTimer timer;

    public SmsCodeView(Button button) {
        this.button = button;
    }

    /** Disables the button for the send; the callback tells this view how it went. */
    public SmsCallback startSending() {
        // Stays disabled until the countdown ends, onFailed runs, or reset is called.
        button.setEnabled(false);
        return new SmsCallback() {
            @Override
            public void onSent() {
                // One minute in one-second ticks; the label shows whole seconds left, truncated,
                // e.g. 42500 ms shows 42.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        button.setText(button.getContext().getString(R.string.netease_mpay__sms_resend, (int) (left / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        reset();
                    }
                }.start();
            }

            @Override
            public void onFailed() {
                reset();
            }
        };
    }

    /**
     * The countdown is cancelled first so its later ticks cannot overwrite the restored label.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        button.setEnabled(true);
        button.setText(R.string.netease_mpay__sms_send);
    }
}
