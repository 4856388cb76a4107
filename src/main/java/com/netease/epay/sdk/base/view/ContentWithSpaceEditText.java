package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A number field that may show spaces between groups; the text without them is the value. */
public class ContentWithSpaceEditText extends EditText {
    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextWithoutSpace() {
        // Only plain spaces are removed: "1234 5678" gives "12345678".
        return getText().toString().replace(" ", "");
    }
}
