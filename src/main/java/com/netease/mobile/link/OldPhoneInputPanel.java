/*
 * Phone input panel for the history-phone screen. It takes its hint from a string resource, offers
 * no zone list, and does nothing when the popup closes. Entering a phone number submits it through
 * HistoryPhoneFragment.submitPhone and then logs an "update_kb" click for the owner's activity.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * 输入历史手机页面的手机输入面板
 *
 */

public final class OldPhoneInputPanel extends AreaZonePhoneInput {

    public final HistoryPhoneFragment owner;

    public OldPhoneInputPanel(HistoryPhoneFragment owner, Activity activity, View hostView) {
        super(activity, hostView);
        this.owner = owner;
    }

    @Override
    public final ArrayList<PhoneZone> getZoneList() {
        // Returning null gives this panel no area-zone list to pick from.
        return null;
    }

    @Override
    public final void onPopupDismissed() {
    }

    @Override
    public final void onPhoneEntered(String phoneAfterChanged) {
        HistoryPhoneFragment.submitPhone(owner);

        MCountTracker.getInstance().logClick(owner.activity, "update_kb");
    }

    @Override
    public final String getPhoneHint() {
        return activity.getString(R.string.mobile_link__input_old_phone_hint);
    }

}
