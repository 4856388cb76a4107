/*
 * Reports a related-login result to a CurrentPhonePage. Failure shows the message and inverts
 * relatedLoginSwitch. Success shows an empty message and, unless the login was forced, may close
 * the flow.
 */
package com.netease.mobile.link;

import android.widget.ToggleButton;

import com.netease.mobile.link.relatelogin.RelatedLoginCallback;

public final class RelatedLoginResultCallback implements RelatedLoginCallback {

    public final CurrentPhonePage page;
    public final boolean forceRelatedLogin;

    public RelatedLoginResultCallback(CurrentPhonePage page, boolean forceRelatedLogin) {
        this.page = page;
        this.forceRelatedLogin = forceRelatedLogin;
    }

    @Override
    public void onFailure(int errorNumber, String message) {
        ProgressOverlay.show(this.page.activity, message);
        ToggleButton toggleButton = page.relatedLoginSwitch;
        if (toggleButton != null) {
            // Inverting rather than setting a fixed value reverts the switch whichever way it was
            // moved; a page without the switch skips this.
            toggleButton.setChecked(!toggleButton.isChecked());
        }
    }

    @Override
    public void onSuccess(Object params) {
        ProgressOverlay.show(page.activity, "");
        if (!forceRelatedLogin) {
            // The flow closes only when a disabled callback is registered and that callback
            // returns true.
            if (MobileLinkSession.getInstance().relatedLoginDisabledCallback != null
                    && MobileLinkSession.getInstance().relatedLoginDisabledCallback.onRelatedLoginDisabled()) {
                page.config.config.close();
            }
        }
    }
}
