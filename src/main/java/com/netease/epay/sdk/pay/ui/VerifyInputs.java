/*
 * Builds a single-line masked input and adds it to the page layout's fl_verify_input container, so
 * each verify page can share one layout file.
 */
package com.netease.epay.sdk.pay.ui;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.pay.R;

/** The input of a verify page, put in the page's verify slot. */
class VerifyInputs {
    static EditText add(View root, int id, String hint, boolean digits, int maxLength) {
        EditText input = new EditText(root.getContext());
        input.setId(id);
        input.setHint(hint);
        input.setSingleLine(true);
        // digits picks a numeric password keyboard, otherwise a text password; both mask what is
        // typed.
        input.setInputType(digits ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A maxLength of 0 or less sets no filter; setFilters replaces any filters already on the
        // field.
        if (maxLength > 0) {
            input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        }
        ((ViewGroup) root.findViewById(R.id.fl_verify_input)).addView(input);
        return input;
    }
}
