/*
 * Adapts the area-code phone input to PhoneInputPage. The zones come from the session's
 * related-login guide. Submitting from the keyboard logs a click, then either reports an empty
 * phone or asks the page to request a link.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public final class PhoneInputHelper extends AreaZonePhoneInput {
    @Override
    public final ArrayList<PhoneZone> getZoneList() {
        ConfigResponse config = MobileLinkSession.getInstance().getRelatedLoginGuide();
        // The zone list is null when the guide is not visible.
        return config.guideVisible ? config.guides : null;
    }

    @Override
    public final void onPopupDismissed() {
    }

    @Override
    public final String getPhoneHint() {
        return activity.getString(R.string.mobile_link__input_phone_hint);
    }

    @Override
    public final void onPhoneEntered(String phone) {
        MCountTracker.getInstance().logClick(owner.activity, "get_sms_kb");
        if (TextUtils.isEmpty(phone)) {
            String msg = owner.activity.getString(R.string.mobile_link__error_phone_null);
            ProgressOverlay.show(owner.activity, msg);
        } else if (owner.smsBox != null) {
            PhoneInputPage.requestLink(owner);
        }
    }

    public final PhoneInputPage owner;

    public PhoneInputHelper(PhoneInputPage page, Activity activity, View panel) {
        super(activity, panel);
        this.owner = page;
    }
}
