/*
 * Handles a tap on the related-login switch of the current-phone page. It logs switch_on or
 * switch_off for the current checked state. It then asks the related-login handler to apply that
 * state for the "user_center" scene, reporting the outcome to RelatedLoginResultCallback.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;

public final class SwitchClickListener extends CustomClickListener {
    public final CurrentPhonePage switchPage;

    public SwitchClickListener(CurrentPhonePage switchPage) {
        super();
        this.switchPage = switchPage;
    }

    @Override
    public final void onCustomClick(View v) {
        MethodInvoker.getInstance().invoke();
        MCountTracker instance = MCountTracker.getInstance();
        Activity activity = this.switchPage.activity;
        String label = "switch_off";
        if (this.switchPage.relatedLoginSwitch.isChecked()) {
            label = "switch_on";
        }
        instance.logClick(activity, label);
        // The same checked value goes to both the handler and the callback.
        boolean checked = this.switchPage.relatedLoginSwitch.isChecked();
        MobileLinkSession.getInstance().relatedLoginHandler.updateRelatedLoginStatus(checked, "user_center", this.switchPage.activity, new RelatedLoginResultCallback(this.switchPage, checked));
    }
}
