package com.netease.mobile.link.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with link spans: a tap on a link does not also count as a tap on the text.
 */
public class LinkTextView extends TextView {
    public boolean isLinkClicked;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The flag is cleared here, so only the one click right after a link tap is swallowed.
        if (isLinkClicked) {
            isLinkClicked = false;
            return true;
        }
        return super.performClick();
    }
}
