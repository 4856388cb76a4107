/*
 * Phone input for the current number on a PlainPage. Entering a phone submits the page and logs
 * "next_kb". It shows its own hint, offers no zone list and ignores popup dismissal.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

public final class CurrentPhoneInput extends AreaZonePhoneInput {
    public final PlainPage page;

    @Override
    public final void onPhoneEntered(final String phone) {
        PlainPage.submit(page);

        MCountTracker.getInstance().logClick(page.activity, "next_kb");
    }

    @Override
    public final String getPhoneHint() {
        // Uses the activity handed to the superclass constructor.
        return activity.getString(R.string.mobile_link__input_current_phone_hint);
    }

    @Override
    public final ArrayList<PhoneZone> getZoneList() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public final void onPopupDismissed() {
    }

    public CurrentPhoneInput(final PlainPage page, final Activity activity, final View triggerView) {
        super(activity, triggerView);
        this.page = page;
    }
}
