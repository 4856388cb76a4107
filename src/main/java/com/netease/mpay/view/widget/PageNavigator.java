package com.netease.mpay.view.widget;

import android.app.Activity;
import android.widget.TextView;

/**
 * The tip by the privacy text that asks the user to agree: the text's hint colour while shown.
 */
public class PageNavigator {
    private final TextView anchor;
    private final android.content.res.ColorStateList normal;

    public PageNavigator(Activity activity, TextView anchor) {
        this.anchor = anchor;
        // The starting colours, state colours included, are kept so dismiss can restore them.
        this.normal = anchor.getTextColors();
    }

    public void show() {
        // Showing only recolours the anchor text; no other view is shown.
        anchor.setTextColor(0xFFE64A19);
    }

    public void dismiss() {
        anchor.setTextColor(normal);
    }
}
