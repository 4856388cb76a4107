/*
 * Hides the soft keyboard. The activity form picks the focused view, or the decor view when
 * nothing has focus, and hands it to the view form, which asks the input method manager to hide
 * the keyboard for that view's window.
 */
package com.netease.gl.glidentify.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
