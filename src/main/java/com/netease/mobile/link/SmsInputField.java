/*
 * SMS code field built on InputFieldHelper, with a send button driven by an SmsCountdownTimer. The
 * send button calls the given listener. startCountdown starts the timer, makes the button
 * unclickable and recolors it through SkinManager. When the timer ends, its onEnd callback sets
 * the send-again text and re-enables clicks.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class SmsInputField extends InputFieldHelper
{
    public final TextView smsButton;
    public final Resources resources;
    public final SmsCountdownTimer countdown;

    public SmsInputField(final Activity activity, final View contentView,
                  final View.OnClickListener sendClickListener, final View.OnClickListener confirmClickListener)
    {
        super((EditText) contentView.findViewById(R.id.mobile_link__sms),
                contentView.findViewById(R.id.mobile_link__delete), confirmClickListener);
        resources = contentView.getResources();
        smsButton = (TextView) contentView.findViewById(R.id.mobile_link__get_sms);
        smsButton.setClickable(true);
        smsButton.setOnClickListener(sendClickListener);
        // Only onEnd acts; the start, tick and finish hooks are empty.
        countdown = new SmsCountdownTimer(activity, smsButton, new SmsCountdownTimer.Listener()
        {
            public void onStart()
            {
            }

            public void onTick()
            {
            }

            public void onFinish()
            {
            }

            @Override
            public void onEnd(TextView timer)
            {
                timer.setText(R.string.mobile_link__send_again);
                timer.setClickable(true);
            }
        });
    }

    public final void startCountdown(final Context context)
    {
        countdown.start();
        smsButton.setClickable(false);
        SkinManager.getInstance(context).applyTextColor(smsButton, R.color.mobile_link__font_h1);
    }
}
