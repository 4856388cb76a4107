/*
 * Phone input for a LinkPage. Its zone list comes from the session's related-login guide config,
 * and the keyboard confirm triggers sending an SMS. getZoneList runs during the super constructor,
 * so it reads only the session and never owner.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public final class PhoneAreaInput extends AreaZonePhoneInput
{
    public final LinkPage owner;

    @Override
    public final String getPhoneHint()
    {
        return activity.getString(R.string.mobile_link__input_phone_hint);
    }

    @Override
    public final void onPopupDismissed()
    {
    }

    @Override
    public final ArrayList<PhoneZone> getZoneList()
    {
        ConfigResponse response = MobileLinkSession.getInstance().getRelatedLoginGuide();
        // Returns null when the guide is hidden, which makes the base class show the placeholder
        // instead of the picker.
        return response.guideVisible ? response.guides : null;
    }

    @Override
    public final void onPhoneEntered(String number)
    {
        // The click is logged before the empty check, so empty submits are counted too.
        MCountTracker.getInstance().logClick(this.owner.activity, "get_sms_kb");
        if (TextUtils.isEmpty(number))
        {
            final String message = this.owner.activity.getString(R.string.mobile_link__error_phone_null);
            ProgressOverlay.show(this.owner.activity, message);
        }
        else
        {
            LinkPage linkPage = this.owner;
            // An SMS is sent only when the page has an SMS box.
            if (linkPage.smsBox != null)
            {
                LinkPage.sendSms(linkPage);
            }
        }
    }

    public PhoneAreaInput(final LinkPage owner, final Activity activity, final View phoneBox)
    {
        super(activity, phoneBox);
        this.owner = owner;
    }
}
