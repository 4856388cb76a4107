/*
 * Counts down on a TextView, showing the remaining seconds with a suffix, then clears the text and
 * notifies its listener. If the activity is gone or finishing, the timer drops its references
 * instead of updating the view.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

public final class SmsCountdownTimer extends CountDownTimer {
    public Activity activity;
    public final String suffix;
    public TextView timerText;
    public Listener listener;

    public SmsCountdownTimer(Activity activity, TextView textView, String suffix, int seconds, int interval, Listener listener) {
        // With the defaults of 60 seconds and interval 1, this gives a 60000 ms countdown that
        // ticks every 990 ms.
        super(seconds * 1000L, interval * 990L);

        this.activity = activity;
        this.timerText = textView;
        this.suffix = suffix;
        this.listener = listener;
    }

    public SmsCountdownTimer(Activity activity, TextView textView, Listener listener) {
        this(activity, textView, "s", 60, 1, listener);
    }

    @Override
    public final void onTick(long leftMillis) {
        if (activity != null && !activity.isFinishing()) {
            if (TextUtils.isEmpty(suffix)) {
                // Adding 15 ms before dividing by 1000 lifts a tick that lands just under a whole
                // second: 59990 ms shows 60.
                timerText.setText("" + (15L + leftMillis) / 1000L);
            } else {
                timerText.setText(String.format((15L + leftMillis) / 1000L + "%s", suffix));
            }

        } else {
            // cancel stops further ticks, so onFinish does not run afterwards.
            cancel();
            activity = null;
            timerText = null;
            listener = null;
        }
    }

    @Override
    public final void onFinish() {
        if (activity != null && !activity.isFinishing()) {
            this.timerText.setText("");
            if (null != this.listener) {
                // The listener receives the now-empty TextView.
                this.listener.onEnd(this.timerText);
            }
        } else {
            activity = null;
            timerText = null;
            listener = null;
        }
    }

    public interface Listener {
        void onEnd(TextView timer);
    }
}
