/*
 * Connects the area-code phone input to the phone/SMS page. onPhoneEntered logs a "get_sms_kb"
 * click and asks the page for a code, and the area list comes from the session's related-login
 * guide.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public final class PhoneInputHandler extends AreaZonePhoneInput {
    public final InputPhoneSmsPage inputPage;

    public PhoneInputHandler(InputPhoneSmsPage page, Activity activity, View rootView) {
        super(activity, rootView);
        this.inputPage = page;
    }

    @Override
    public final void onPhoneEntered(String countryCode) {
        MCountTracker.getInstance().logClick(this.inputPage.activity, "get_sms_kb");
        // The click is logged before this check, so an empty entry is still counted; it then shows
        // the phone-empty error instead of requesting a code.
        if (TextUtils.isEmpty(countryCode)) {
            String errorMsg = this.inputPage.activity.getString(R.string.mobile_link__error_phone_null);
            ProgressOverlay.show(this.inputPage.activity, errorMsg);
            return;
        }
        InputPhoneSmsPage page = this.inputPage;
        // No code is requested until the page's SMS panel exists.
        if (null != page.smsPanel) {
            InputPhoneSmsPage.requestSmsCode(page);
        }
    }

    @Override
    public final void onPopupDismissed() {
    }

    @Override
    public final ArrayList<PhoneZone> getZoneList() {
        ConfigResponse guide = MobileLinkSession.getInstance().getRelatedLoginGuide();
        // The area list is offered only when the guide is visible; otherwise null is returned.
        if (guide.guideVisible) {
            return guide.guides;
        }
        return null;
    }

    @Override
    public final String getPhoneHint() {
        return activity.getString(R.string.mobile_link__input_phone_hint);
    }
}
