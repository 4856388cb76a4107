package com.netease.mpay.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Finds the text field of an input box (the box itself or the first one inside it).
 */
class InputBox {
    /**
     * Depth-first: the first EditText in child order wins at any depth; null if there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
