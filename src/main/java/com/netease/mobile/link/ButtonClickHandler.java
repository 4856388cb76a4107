/*
 * Click listener for a WarnPage that reports error code 106 through the handler at
 * page.config.config.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ButtonClickHandler extends CustomClickListener {
    public final WarnPage page;

    public ButtonClickHandler(WarnPage warnPage) {
        page = warnPage;
    }

    @Override
    public final void onCustomClick(View view) {
        page.config.config.showError(106);
    }
}
