/*
 * Click handler that calls togglePopup(true) on the panel when it has a zone picker; with no
 * picker the click does nothing.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ClosePanelClickListener extends CustomClickListener {

    public final AreaZonePhoneInput panel;

    public ClosePanelClickListener(AreaZonePhoneInput panel) {
        this.panel = panel;
    }

    @Override
    public final void onCustomClick(View v) {
        if (null != panel.zonePicker) {
            panel.togglePopup(true);
        }
    }
}
