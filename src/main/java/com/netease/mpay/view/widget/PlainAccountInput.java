package com.netease.mpay.view.widget;

import android.view.View;

/**
 * An account field with no suggestions.
 */
public class PlainAccountInput extends AccountInput {
    /**
     * Adds nothing: box, listener and style pass to AccountInput unchanged.
     */
    public PlainAccountInput(View box, View.OnClickListener next, int inputStyle) {
        super(box, next, inputStyle);
    }
}
