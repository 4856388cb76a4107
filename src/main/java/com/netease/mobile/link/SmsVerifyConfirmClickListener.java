/*
 * Confirm click handler that runs SmsVerifyPage.submitSms for its owner page, holding the phone
 * number it was created with.
 */
package com.netease.mobile.link;

import android.view.View;

public final class SmsVerifyConfirmClickListener extends CustomClickListener
{
    public final SmsVerifyPage owner;
    public final String phone;

    @Override
    final public void onCustomClick(final View v)
    {
        SmsVerifyPage.submitSms(this.owner);
    }

    public SmsVerifyConfirmClickListener(final SmsVerifyPage owner, final String phone)
    {
        this.owner = owner;
        this.phone = phone;
    }
}
